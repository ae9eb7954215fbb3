/* Stand-in store API: the account screens, the three ledgers and feedback (see StoreApiServer). */
package com.evnoro.stub;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserApi {

	/** Area code -> name, from the app's own area file (read from the working directory). */
	private static Map<String, String> areas;

	static void register(final StoreApiServer s) {
		s.route("store/get_store_and_user_info", r -> {
			JSONObject st = r.store();
			JSONObject out = new JSONObject();
			for (String k : new String[] { "title", "title_branch", "realname", "mobile", "weixin", "bbcoin", "user_money",
					"store_score", "device_num", "agency_realname", "agency_mobile", "cover", "address", "type_name",
					"is_allow_credit", "status" }) {
				out.put(k, st.optString(k));
			}
			return out.put("province", area(st.optString("province_id"))).put("city", area(st.optString("city_id")))
					.put("district", area(st.optString("district_id")));
		});
		s.route("store/update_store_and_user_info", r -> {
			JSONObject st = r.store();
			JSONObject u = r.user();
			if (area(r.p("province_id")).isEmpty() || area(r.p("city_id")).isEmpty() || area(r.p("district_id")).isEmpty()) {
				throw new StoreApiServer.Refusal("请补全省市地区信息");
			}
			// The form starts blank: an empty field keeps the saved value.
			for (String k : new String[] { "realname", "mobile", "weixin", "address", "province_id", "city_id", "district_id" }) {
				if (!r.p(k).isEmpty()) {
					st.put(k, r.p(k));
					if (u.has(k)) {
						u.put(k, r.p(k));
					}
				}
			}
			return null;
		});
		s.route("user/get_user_info", r -> {
			JSONObject u = r.user();
			return new JSONObject().put("user_name", u.getString("user_name")).put("realname", u.optString("realname"))
					.put("mobile", u.optString("mobile")).put("weixin", u.optString("weixin"));
		});
		s.route("user/update_user_info", r -> {
			JSONObject u = r.user();
			if (!r.p("password").equals(r.p("confirm_password"))) {
				throw new StoreApiServer.Refusal("两次密码不一致");
			}
			if (!r.p("password").isEmpty()) {
				u.put("password", r.p("password"));
			}
			u.put("realname", r.p("realname")).put("mobile", r.p("mobile")).put("weixin", r.p("weixin"));
			return null;
		});
		ledger(s, "bbcoin_balance_record/bbcoin_record", "bbcoin", "bbcoin");
		ledger(s, "bbcoin_balance_record/balance_record", "user_money", "user_money");
		ledger(s, "bbcoin_balance_record/score_record", "store_score", "score");
		s.route("opinion/send_opinion", r -> {
			JSONObject u = r.user();
			if (r.p("content").trim().isEmpty()) {
				throw new StoreApiServer.Refusal("请输入您的意见或建议");
			}
			s.table("opinions").put(new JSONObject().put("id", s.nextId("opinions")).put("user_id", u.getString("id"))
					.put("content", r.p("content")).put("add_time", StoreApiServer.now()));
			return null;
		});
	}

	/**
	 * A ledger list (path) and its _detail path over table kind + "_records". The list is the
	 * store's rows in the time window of time_condition (0 all, 1 week, 2 month, 3 three months,
	 * 4 year), newest first, 50 a page; name is the app's key ("bbcoin", "user_money", "score").
	 */
	private static void ledger(final StoreApiServer s, String path, final String kind, final String name) {
		s.route(path, r -> {
			JSONObject st = r.store();
			Calendar from = Calendar.getInstance();
			int[][] windows = { {}, { Calendar.DAY_OF_MONTH, -7 }, { Calendar.MONTH, -1 }, { Calendar.MONTH, -3 },
					{ Calendar.YEAR, -1 } };
			int[] w = windows[r.p("time_condition").isEmpty() ? 0 : Integer.parseInt(r.p("time_condition"))];
			if (w.length > 0) {
				from.add(w[0], w[1]);
			}
			String since = w.length == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(from.getTime());
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray all = records(s, kind);
			for (int i = 0; i < all.length(); i++) {
				JSONObject row = all.getJSONObject(i);
				if (row.getString("store_id").equals(st.getString("store_id")) && row.getString("add_time").compareTo(since) >= 0) {
					rows.add(row);
				}
			}
			rows.sort((a, b) -> {
				int c = b.optString("add_time").compareTo(a.optString("add_time"));
				return c != 0 ? c : Long.compare(b.optLong("id"), a.optLong("id"));
			});
			JSONArray list = new JSONArray();
			for (JSONObject row : rows) {
				list.put(new JSONObject().put("id", row.getString("id")).put(name, row.getString("amount"))
						.put("add_time", row.getString("add_time")).put("res_name", row.getString("res_name")));
			}
			JSONObject page = StoreApiServer.page(list, r.pageNo(), 50);
			return new JSONObject().put("pages", new JSONObject().put("pages", String.valueOf(page.getInt("pages"))))
					.put(name, st.optString(kind)).put(name + "_list", page.getJSONArray("rows"));
		});
		final String record = "user_money".equals(name) ? "balance_record" : name + "_record";
		s.route(path + "_detail", r -> {
			JSONObject u = r.user();
			records(s, kind);
			JSONObject row = s.find(kind + "_records", "id", r.p(record + "_id"));
			if (row == null) {
				throw new StoreApiServer.Refusal("记录不存在");
			}
			s.ownStore(u, row.getString("store_id"));
			return new JSONObject().put(record, new JSONObject().put("res_name", row.getString("res_name"))
					.put(name, row.getString("amount")).put("add_time", row.getString("add_time"))
					.put("extra", row.optString("extra")).put("order_code", row.optString("order_code")));
		});
	}

	/** The ledger table; seed rows give "days_ago" instead of add_time, dated here from today. */
	static JSONArray records(StoreApiServer s, String kind) throws JSONException {
		JSONArray rows = s.table(kind + "_records");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.has("days_ago")) {
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DAY_OF_MONTH, -row.getInt("days_ago"));
				row.remove("days_ago");
				row.put("add_time", new SimpleDateFormat("yyyy-MM-dd 10:00:00").format(c.getTime()));
			}
		}
		return rows;
	}

	/** The name of an area code, "" when unknown. */
	static String area(String code) throws JSONException {
		if (areas == null) {
			Map<String, String> m = new HashMap<String, String>();
			try {
				names(new JSONArray(new String(Files.readAllBytes(Paths.get("src/main/assets/area.txt")), "UTF-8")), m);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			areas = m;
		}
		String n = areas.get(code);
		return n == null ? "" : n;
	}

	private static void names(JSONArray list, Map<String, String> m) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			JSONObject a = list.getJSONObject(i);
			m.put(a.getString("area_code"), a.getString("area"));
			names(a.optJSONArray("list") == null ? new JSONArray() : a.getJSONArray("list"), m);
		}
	}
}
