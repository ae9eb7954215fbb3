/*
 * Stand-in store API: coupon and phone-order verification (see StoreApiServer).
 * Table verification_records: {id, store_id, user_id (who verified), platform_name,
 * group_platform_id, good_name, code, use_time, use_condition, bbcoin, add_time}.
 * Seed (cancel.json): group_platforms (channels), verify_settings {store_id, is_pay, verify_code_type},
 * coupons {code, channel_id, good_name, use_time, end_date, use_condition, bbcoin, used},
 * customers {user_name (phone), code, bbcoin}, phone_orders {orderId, phone, goods_name, bbcoin,
 * createTime, consumed}.
 */
package com.evnoro.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CancelApi {

	private static final Random RANDOM = new Random();

	static void register(final StoreApiServer s) {
		s.route("group_platform/verification_record_detail", r -> {
			JSONObject rec = s.find("verification_records", "id", r.p("id"));
			if (rec == null || !rec.getString("store_id").equals(s.ownStore(r.user(), r.p("store_id")).getString("store_id"))) {
				throw new StoreApiServer.Refusal("记录不存在");
			}
			return new JSONObject().put("verification_record", rec);
		});
		s.route("group_platform/get_group_platform_list", r -> {
			JSONObject set = settings(s, homeStore(s, r));
			return new JSONObject().put("platform_list", s.table("group_platforms")).put("is_pay", set.getString("is_pay"))
					.put("verify_code_type", set.getString("verify_code_type"));
		});
		s.route("group_platform/verification_record_count", r ->
				new JSONObject().put("count", String.valueOf(records(s, r.store()).size())));
		s.route("group_platform/verification_record_list", r -> {
			JSONObject page = StoreApiServer.page(new JSONArray(records(s, r.store())), r.pageNo(), 50);
			return new JSONObject().put("pages", new JSONObject().put("pages", page.getInt("pages")))
					.put("verification_record_list", page.getJSONArray("rows"));
		});
		s.route("group_platform/get_coupon_by_verification_code", r -> {
			r.user();
			JSONObject c = coupon(s, r);
			return new JSONObject().put("data", new JSONObject().put("platform_name", channelName(s, c))
					.put("good_name", c.getString("good_name")).put("code", c.getString("code"))
					.put("use_time", c.getString("use_time")).put("use_condition", c.getString("use_condition"))
					.put("bbcoin", c.getString("bbcoin")));
		});
		s.route("group_platform/make_verification", r -> {
			JSONObject store = r.store();
			JSONObject c = coupon(s, r);
			c.put("used", "1").put("store_id", store.getString("store_id"));
			s.ledger("bbcoin", store, Double.parseDouble(c.getString("bbcoin")), "团购券核销", c.getString("code"), "");
			record(s, r, store, channelName(s, c), c.getString("channel_id"), c.getString("good_name"), c.getString("code"),
					c.getString("use_time"), c.getString("use_condition"), c.getString("bbcoin"));
			return null;
		});
		s.route("group_platform/bbcoin_pay", r -> {
			JSONObject store = r.store();
			if (!settings(s, store).getString("is_pay").equals("1")) {
				throw new StoreApiServer.Refusal("本店未开通抱抱币抵扣");
			}
			JSONObject customer = s.find("customers", "code", r.p("code"));
			if (customer == null) {
				throw new StoreApiServer.Refusal("会员码无效");
			}
			double money;
			try {
				money = Double.parseDouble(r.p("money"));
			} catch (NumberFormatException e) {
				money = 0;
			}
			if (money <= 0) {
				throw new StoreApiServer.Refusal("请输入正确的抵扣金额");
			}
			if (customer.optDouble("bbcoin", 0) < money) {
				throw new StoreApiServer.Refusal("抱抱币余额不足");
			}
			customer.put("bbcoin", StoreApiServer.fmt(customer.optDouble("bbcoin", 0) - money));
			s.ledger("bbcoin", store, money, "抱抱币抵扣", customer.getString("user_name"), "");
			return null;
		});
		s.route("store_verify_vocher_record/get_store_verify_vocher_list", r -> recordsByDay(s, r));
		s.route("group_platform/get_order_list_for_trm", r -> {
			r.user();
			JSONArray out = new JSONArray();
			for (JSONObject o : orders(s, r.p("phone"))) {
				out.put(new JSONObject().put("createTime", o.getString("createTime")).put("bbcoin", o.getString("bbcoin"))
						.put("goods_name", o.getString("goods_name")).put("orderId", o.getString("orderId")));
			}
			return new JSONObject().put("order_list", out);
		});
		s.route("group_platform/get_verify_code", r -> {
			r.user();
			List<JSONObject> orders = orders(s, r.p("phone"));
			if (orders.isEmpty()) {
				throw new StoreApiServer.Refusal("该手机号没有待核销订单");
			}
			String code = String.format("%04d", RANDOM.nextInt(10000));
			for (JSONObject o : orders) {
				o.put("verify_code", code);
			}
			AccountApi.sms(s, new JSONObject().put("user_name", r.p("phone")), "核销验证码：" + code);
			r.message = "验证码已发送";
			return null;
		});
		s.route("group_platform/consume_for_trm_order", r -> {
			JSONObject store = r.store();
			JSONObject o = s.find("phone_orders", "orderId", r.p("order"));
			if (o == null) {
				throw new StoreApiServer.Refusal("订单不存在");
			}
			if (o.getString("consumed").equals("1")) {
				throw new StoreApiServer.Refusal("该订单已核销");
			}
			if (settings(s, homeStore(s, r)).getString("verify_code_type").equals("1")
					&& (o.optString("verify_code").isEmpty() || !o.getString("verify_code").equals(r.p("verify_code")))) {
				throw new StoreApiServer.Refusal("验证码错误");
			}
			o.put("consumed", "1").put("store_id", store.getString("store_id")).remove("verify_code");
			s.ledger("bbcoin", store, Double.parseDouble(o.getString("bbcoin")), "手机订单核销", o.getString("goods_name"),
					o.getString("orderId"));
			record(s, r, store, "手机下单", "", o.getString("goods_name"), o.getString("orderId"), o.getString("createTime"), "",
					o.getString("bbcoin"));
			return null;
		});
	}

	/** The store of calls that send no store_id: the user's default store. */
	private static JSONObject homeStore(StoreApiServer s, StoreApiServer.Req r) throws JSONException {
		JSONArray own = s.stores(r.user());
		if (own.length() == 0) {
			throw new StoreApiServer.Refusal("门店不存在");
		}
		return own.getJSONObject(0);
	}

	private static JSONObject settings(StoreApiServer s, JSONObject store) throws JSONException {
		JSONObject set = s.find("verify_settings", "store_id", store.getString("store_id"));
		return set != null ? set : new JSONObject().put("is_pay", "0").put("verify_code_type", "0");
	}

	/** The coupon of the code (and channel_id when sent), if it can still be verified. */
	private static JSONObject coupon(StoreApiServer s, StoreApiServer.Req r) throws JSONException {
		JSONObject c = s.find("coupons", "code", r.p("code"));
		if (c == null || (!r.p("channel_id").isEmpty() && !r.p("channel_id").equals(c.getString("channel_id")))) {
			throw new StoreApiServer.Refusal("优惠码不存在");
		}
		if (c.getString("used").equals("1")) {
			throw new StoreApiServer.Refusal("该券已核销");
		}
		if (c.getString("end_date").compareTo(StoreApiServer.now().substring(0, 10)) < 0) {
			throw new StoreApiServer.Refusal("该券已过期");
		}
		return c;
	}

	private static String channelName(StoreApiServer s, JSONObject c) throws JSONException {
		return s.find("group_platforms", "id", c.getString("channel_id")).getString("group_platform_name");
	}

	private static void record(StoreApiServer s, StoreApiServer.Req r, JSONObject store, String platformName,
			String platformId, String goodName, String code, String useTime, String useCondition, String bbcoin)
			throws JSONException {
		s.table("verification_records").put(new JSONObject().put("id", s.nextId("verification_records"))
				.put("store_id", store.getString("store_id")).put("user_id", r.user().getString("id"))
				.put("platform_name", platformName).put("group_platform_id", platformId).put("good_name", goodName)
				.put("code", code).put("use_time", useTime).put("use_condition", useCondition).put("bbcoin", bbcoin)
				.put("add_time", StoreApiServer.now()));
	}

	/** The store's verification records, newest first. */
	private static List<JSONObject> records(StoreApiServer s, JSONObject store) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray rows = s.table("verification_records");
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("store_id").equals(store.getString("store_id"))) {
				out.add(rows.getJSONObject(i));
			}
		}
		out.sort((a, b) -> b.optString("add_time").compareTo(a.optString("add_time")) != 0
				? b.optString("add_time").compareTo(a.optString("add_time"))
				: Long.compare(b.optLong("id"), a.optLong("id")));
		return out;
	}

	/** The phone's orders not yet consumed. */
	private static List<JSONObject> orders(StoreApiServer s, String phone) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray rows = s.table("phone_orders");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject o = rows.getJSONObject(i);
			if (o.getString("phone").equals(phone) && o.getString("consumed").equals("0")) {
				out.add(o);
			}
		}
		return out;
	}

	/**
	 * The default store's records by day, 20 records a page; type filters by goods name ("项目"),
	 * group_platform_id by channel ("" or "0": all). A filter empties a day's record_list but keeps
	 * the day, as the page is taken over all the store's records.
	 */
	private static JSONObject recordsByDay(StoreApiServer s, StoreApiServer.Req r) throws JSONException {
		List<JSONObject> all = records(s, homeStore(s, r));
		List<JSONObject> hits = new ArrayList<JSONObject>();
		Set<String> types = new LinkedHashSet<String>();
		String pid = r.p("group_platform_id").equals("0") ? "" : r.p("group_platform_id");
		for (JSONObject rec : all) {
			types.add(rec.getString("good_name"));
			if ((r.p("type").isEmpty() || r.p("type").equals(rec.getString("good_name")))
					&& (pid.isEmpty() || pid.equals(rec.getString("group_platform_id")))) {
				hits.add(rec);
			}
		}
		Map<String, Integer> perDay = new LinkedHashMap<String, Integer>();
		for (JSONObject rec : hits) {
			String day = rec.getString("add_time").substring(0, 10);
			perDay.put(day, perDay.containsKey(day) ? perDay.get(day) + 1 : 1);
		}
		JSONObject page = StoreApiServer.page(new JSONArray(all), r.pageNo(), 20);
		JSONArray data = new JSONArray();
		JSONArray rows = page.getJSONArray("rows");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject rec = rows.getJSONObject(i);
			String day = rec.getString("add_time").substring(0, 10);
			if (data.length() == 0 || !data.getJSONObject(data.length() - 1).getString("date").equals(day)) {
				data.put(new JSONObject().put("date", day).put("record_num", String.valueOf(perDay.containsKey(day) ? perDay.get(day) : 0))
						.put("record_list", new JSONArray()));
			}
			if (!hits.contains(rec)) {
				continue;
			}
			data.getJSONObject(data.length() - 1).getJSONArray("record_list").put(new JSONObject()
					.put("id", rec.getString("id")).put("discount_code", rec.getString("code"))
					.put("group_platform_id", rec.getString("group_platform_id"))
					.put("group_platform_name", rec.getString("platform_name")).put("add_time", rec.getString("add_time")));
		}
		JSONArray platforms = new JSONArray();
		JSONArray channels = s.table("group_platforms");
		for (int i = 0; i < channels.length(); i++) {
			platforms.put(new JSONObject().put("group_platform_id", channels.getJSONObject(i).getString("id"))
					.put("group_platform_name", channels.getJSONObject(i).getString("group_platform_name")));
		}
		JSONArray typeList = new JSONArray();
		for (String t : types) {
			typeList.put(new JSONObject().put("type", t));
		}
		return new JSONObject().put("data", data).put("group_platform_list", platforms).put("type_list", typeList)
				.put("page", new JSONObject().put("pages", page.getInt("pages")));
	}
}
