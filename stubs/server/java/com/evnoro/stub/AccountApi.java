/* Stand-in store API: sign-in, the user's stores, password reset (see StoreApiServer). */
package com.evnoro.stub;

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

	/** Stands in for the SMS gateway: the text goes to the console and to the "sms" table. */
	static void sms(StoreApiServer s, JSONObject user, String text) throws org.json.JSONException {
		System.out.println("[SMS " + user.getString("user_name") + "] " + text);
		s.table("sms").put(new JSONObject().put("mobile", user.getString("user_name")).put("text", text));
	}
}
