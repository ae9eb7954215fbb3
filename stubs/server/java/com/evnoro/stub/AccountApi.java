/*
 * Stand-in store API: sign-in, the user's stores, password reset, the home screen's figures and the
 * app version (see StoreApiServer). Figures come from orders (StockApi: purchases are the orders not
 * revoked, "15"), messages (MessageApi), verification_records (CancelApi), goods and the store rows.
 * Table versions (seed base.json): {app_type, version, url, content}, the latest of each app.
 */
package com.evnoro.stub;

import java.time.YearMonth;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountApi {

	private static final Random RANDOM = new Random();

	static void register(final StoreApiServer s) {
		s.route("user/login_auth", r -> {
			JSONObject u = s.find("users", "user_name", r.p("user_name"));
			if (u == null || !u.getString("password").equals(r.p("password"))) {
				throw new StoreApiServer.Refusal("用户名或密码错误");
			}
			u.put("device_id", r.p("device_id"));
			return new JSONObject().put("token", s.issueToken(u.getString("id"))).put("user_name", u.getString("user_name"))
					.put("avatar", u.optString("avatar")).put("mobile", u.optString("mobile"))
					.put("role_id", u.getString("role_id")).put("cookie", "");
		});
		s.route("store/list_my_stores", r -> {
			JSONArray out = new JSONArray();
			JSONArray stores = s.stores(r.user());
			for (int i = 0; i < stores.length(); i++) {
				JSONObject st = stores.getJSONObject(i);
				out.put(new JSONObject().put("store_id", st.getString("store_id")).put("title", st.getString("title"))
						.put("title_branch", st.getString("title_branch")).put("address", st.getString("address"))
						.put("cover", st.optString("cover")).put("status", st.getString("status"))
						.put("user_store_title", st.getString("title") + st.getString("title_branch")));
			}
			return out;
		});
		s.route("user/main_store_index", r -> {
			JSONArray stores = s.stores(r.user());
			return figures(s, r.user(), stores).put("store_num", stores.length());
		});
		s.route("user/manager_index", r -> {
			JSONObject st = r.store();
			JSONObject out = figures(s, r.user(), new JSONArray().put(st)).put("store_status", st.getString("status"))
					.put("store_address", st.getString("address"));
			out.put("store_level", String.valueOf(ClerkApi.level(st)));
			for (String k : new String[] { "agency_bank_code", "agency_bank_name", "marketing_realname",
					"marketing_mobile", "is_bbcoin_enable", "store_type", "goods_baobaob_num", "is_allow_credit" }) {
				out.put(k, st.getString(k));
			}
			return out;
		});
		s.route("order/check_order", r -> {
			JSONObject st = r.store();
			if (st.getString("status").equals("3")) {
				throw new StoreApiServer.Refusal("因撤店无法操作。");
			}
			String id = null;
			JSONArray orders = s.table("orders");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject o = orders.getJSONObject(i);
				if (o.getString("store_id").equals(st.getString("store_id"))
						&& (o.getString("progress").equals("1") || o.getString("progress").equals("5"))) {
					id = o.getString("id");
				}
			}
			return id == null ? new JSONObject().put("is_order_ing", "0") : new JSONObject().put("is_order_ing", "1").put("order_id", id);
		});
		s.route("version/get_version", r -> {
			JSONObject v = s.find("versions", "app_type", r.p("app_type"));
			if (v == null) {
				throw new StoreApiServer.Refusal("没有版本信息");
			}
			return new JSONObject().put("version", v.getString("version")).put("url", v.getString("url"))
					.put("content", v.getString("content"));
		});
		s.route("store/get_store_info_for_employees", r -> {
			JSONObject u = r.user();
			JSONObject st = s.find("stores", "store_id", u.optString("store_id"));
			if (st == null) {
				throw new StoreApiServer.Refusal("你不是门店员工");
			}
			return new JSONObject().put("store_id", st.getString("store_id")).put("id", u.getString("id"))
					.put("realname", u.optString("realname")).put("mobile", u.optString("mobile"))
					.put("gender", u.optString("gender")).put("title", st.getString("title"))
					.put("title_branch", st.getString("title_branch"));
		});
		s.route("user/back_password", r -> {
			JSONObject u = s.find("users", "user_name", r.p("user_name").trim());
			if (u == null) {
				throw new StoreApiServer.Refusal("该手机号未注册");
			}
			String code = String.format("%04d", RANDOM.nextInt(10000));
			u.put("reset_code", code);
			sms(s, u, "验证码：" + code);
			return null;
		});
		s.route("user/check_code", r -> {
			JSONObject u = s.find("users", "user_name", r.p("user_name").trim());
			if (u == null || u.optString("reset_code").isEmpty() || !u.getString("reset_code").equals(r.p("code"))) {
				throw new StoreApiServer.Refusal("验证码错误");
			}
			String password = String.format("%06d", RANDOM.nextInt(1000000));
			u.remove("reset_code");
			u.put("password", password);
			sms(s, u, "新密码：" + password);
			return null;
		});
	}

	/** The home screen's figures over these stores: sums, order counts and the last six months' purchases. */
	static JSONObject figures(StoreApiServer s, JSONObject user, JSONArray stores) throws org.json.JSONException {
		String ids = "";
		double[] sum = new double[4];
		String[] keys = { "store_score", "bbcoin", "user_money", "device_num" };
		for (int i = 0; i < stores.length(); i++) {
			ids += "\"" + stores.getJSONObject(i).getString("store_id") + "\"";
			for (int k = 0; k < keys.length; k++) {
				sum[k] += stores.getJSONObject(i).optDouble(keys[k], 0);
			}
		}
		java.util.Set<String> categories = new java.util.HashSet<String>();
		JSONArray goods = s.table("goods");
		for (int i = 0; i < goods.length(); i++) {
			JSONArray buyers = goods.getJSONObject(i).getJSONArray("store_ids");
			for (int j = 0; j < buyers.length(); j++) {
				if (ids.contains("\"" + buyers.getString(j) + "\"")) {
					categories.add(goods.getJSONObject(i).getString("category_id"));
				}
			}
		}
		YearMonth now = YearMonth.now();
		double[] months = new double[6];
		double money = 0;
		int all = 0, delivering = 0, received = 0, unread = 0, vouchers = 0;
		JSONArray orders = s.table("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (!ids.contains("\"" + o.getString("store_id") + "\"")) {
				continue;
			}
			all++;
			String progress = o.getString("progress");
			delivering += progress.equals("5") ? 1 : 0;
			received += progress.equals("10") ? 1 : 0;
			if (!progress.equals("15")) {
				money += o.getDouble("price");
				for (int m = 0; m < 6; m++) {
					if (o.getString("add_time").startsWith(now.minusMonths(5 - m).toString())) {
						months[m] += o.getDouble("price");
					}
				}
			}
		}
		JSONArray messages = s.table("messages");
		for (int i = 0; i < messages.length(); i++) {
			JSONObject m = messages.getJSONObject(i);
			unread += m.getString("user_id").equals(user.getString("id")) && m.getString("is_read").equals("0") ? 1 : 0;
		}
		JSONArray records = s.table("verification_records");
		for (int i = 0; i < records.length(); i++) {
			vouchers += ids.contains("\"" + records.getJSONObject(i).getString("store_id") + "\"") ? 1 : 0;
		}
		JSONArray half = new JSONArray();
		for (int m = 0; m < 6; m++) {
			half.put(new JSONObject().put("month", now.minusMonths(5 - m).getMonthValue() + "月")
					.put("price_sum", StoreApiServer.fmt(months[m])));
		}
		JSONObject out = new JSONObject().put("goods_category", categories.size()).put("purchase_money", StoreApiServer.fmt(money))
				.put("vocher_num", vouchers).put("unread_msg_num", unread).put("all_order_num", all)
				.put("deliver_order_num", delivering).put("receiver_order_num", received).put("store_half_year_order_data", half);
		for (int k = 0; k < keys.length; k++) {
			out.put(keys[k], StoreApiServer.fmt(sum[k]));
		}
		return out;
	}

	/** Stands in for the SMS gateway: the text goes to the console and to the "sms" table. */
	static void sms(StoreApiServer s, JSONObject user, String text) throws org.json.JSONException {
		System.out.println("[SMS " + user.getString("user_name") + "] " + text);
		s.table("sms").put(new JSONObject().put("mobile", user.getString("user_name")).put("text", text));
	}
}
