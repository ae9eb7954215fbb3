/*
 * Stand-in store API: the order list (see StoreApiServer). It reads the "orders" table that
 * StockApi documents; the detail and the progress paths are StockApi's.
 */
package com.evnoro.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class OrderApi {

	/** time_condition "1".."4": the filter labels 近一周, 近一月, 近三月, 近一年, as {Calendar field, amount}. */
	static final int[][] WINDOWS = { { Calendar.DAY_OF_MONTH, -7 }, { Calendar.MONTH, -1 }, { Calendar.MONTH, -3 },
			{ Calendar.YEAR, -1 } };

	static void register(final StoreApiServer s) {
		// progress "0" all, else that progress; store_id "" all the user's stores; newest first, 50 a page.
		s.route("order/get_order_list", r -> {
			JSONArray stores = r.p("store_id").isEmpty() ? s.stores(r.user()) : new JSONArray().put(r.store());
			String from = "";
			if (!r.p("time_condition").isEmpty() && !r.p("time_condition").equals("0")) {
				int w = Arrays.asList("1", "2", "3", "4").indexOf(r.p("time_condition"));
				if (w < 0) {
					throw new StoreApiServer.Refusal("时间条件有误");
				}
				Calendar c = Calendar.getInstance();
				c.add(WINDOWS[w][0], WINDOWS[w][1]);
				from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray orders = s.table("orders");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject o = orders.getJSONObject(i);
				JSONObject store = null;
				for (int j = 0; j < stores.length(); j++) {
					if (stores.getJSONObject(j).getString("store_id").equals(o.getString("store_id"))) {
						store = stores.getJSONObject(j);
					}
				}
				if (store == null || !(r.p("progress").equals("0") || r.p("progress").equals(o.getString("progress")))
						|| o.getString("add_time").compareTo(from) < 0) {
					continue;
				}
				JSONArray goods = o.getJSONArray("goods");
				long pieces = 0;
				for (int j = 0; j < goods.length(); j++) {
					pieces += goods.getJSONObject(j).getLong("goods_num");
				}
				JSONObject row = new JSONObject();
				for (String k : new String[] { "id", "price", "progress", "add_time", "receiver", "mobile", "address" }) {
					row.put(k, o.getString(k));
				}
				rows.add(row.put("goods_num", "" + pieces).put("goods_type_num", "" + goods.length())
						.put("store_title", store.getString("title") + store.getString("title_branch")));
			}
			rows.sort((a, b) -> {
				int t = b.optString("add_time").compareTo(a.optString("add_time"));
				return t != 0 ? t : Long.compare(b.optLong("id"), a.optLong("id"));
			});
			JSONObject page = StoreApiServer.page(new JSONArray(rows), r.pageNo(), 50);
			return new JSONObject().put("order_list", page.getJSONArray("rows"));
		});
	}
}
