/*
 * Stand-in store API: clerks (see StoreApiServer). A clerk is a row of "users" with role_id "44"
 * and a store_id; what a clerk verified is in verification_records (see CancelApi), user_id being
 * the clerk.
 */
package com.evnoro.stub;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ClerkApi {

	static void register(final StoreApiServer s) {
		s.route("store/get_employees_list", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject u : clerks(s, r.user(), null)) {
				JSONObject st = s.find("stores", "store_id", u.getString("store_id"));
				out.put(new JSONObject().put("user_id", u.getString("id")).put("mobile", u.getString("mobile"))
						.put("realname", u.getString("realname")).put("gender", u.getString("gender"))
						.put("store_id", st.getString("store_id")).put("title", st.getString("title"))
						.put("title_branch", st.getString("title_branch")));
			}
			return out;
		});
		s.route("store/get_employees_select_condition", r -> {
			JSONArray stores = new JSONArray();
			JSONArray own = s.stores(r.user());
			for (int i = 0; i < own.length(); i++) {
				JSONObject st = own.getJSONObject(i);
				stores.put(new JSONObject().put("id", st.getString("store_id")).put("name", name(st)));
			}
			return new JSONObject().put("store_list", stores).put("time_list", options("今日", "本周", "本月"))
					.put("order_list", options("核销数从多到少", "核销数从少到多", "抱抱币从多到少", "抱抱币从少到多"));
		});
		s.route("store/employees_statistics", r -> {
			String chosen = r.p("store").replaceAll("[\\[\\] ]", "");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject u : clerks(s, r.user(), chosen.isEmpty() ? null : Arrays.asList(chosen.split(",")))) {
				double bbcoin = 0;
				List<JSONObject> recs = records(s, r, u.getString("store_id"), u.getString("id"));
				for (JSONObject rec : recs) {
					bbcoin += rec.optDouble("bbcoin", 0);
				}
				rows.add(new JSONObject().put("user_id", u.getString("id")).put("realname", u.getString("realname"))
						.put("store_id", u.getString("store_id"))
						.put("store_name", name(s.find("stores", "store_id", u.getString("store_id"))))
						.put("hx_count", String.valueOf(recs.size())).put("bbcoin", StoreApiServer.fmt(bbcoin)));
			}
			sort(rows, r.p("order"), "hx_count");
			return new JSONObject().put("employees_list", new JSONArray(rows));
		});
		s.route("group_platform/verification_record_by_condition", r -> {
			List<JSONObject> recs = records(s, r, r.store().getString("store_id"), r.p("employees_id"));
			recs.sort((a, b) -> b.optString("add_time").compareTo(a.optString("add_time")));
			sort(recs, r.p("order"), null);
			JSONObject page = StoreApiServer.page(new JSONArray(recs), r.pageNo(), 50);
			return new JSONObject().put("pages", new JSONObject().put("pages", page.get("pages")))
					.put("verification_record_list", page.get("rows"));
		});
		s.route("store/add_employees", r -> {
			JSONObject st = r.store();
			if (r.p("realname").trim().isEmpty() || r.p("mobile").trim().isEmpty() || r.p("password").isEmpty()) {
				throw new StoreApiServer.Refusal("请填写姓名、手机号和密码");
			}
			if (s.find("users", "user_name", r.p("mobile").trim()) != null) {
				throw new StoreApiServer.Refusal("该手机号已被使用");
			}
			s.table("users").put(new JSONObject().put("id", s.nextId("users")).put("user_name", r.p("mobile").trim())
					.put("password", r.p("password")).put("role_id", "44").put("realname", r.p("realname").trim())
					.put("mobile", r.p("mobile").trim()).put("avatar", "").put("gender", r.p("gender")).put("weixin", "")
					.put("store_id", st.getString("store_id")));
			r.message = "添加成功";
			return null;
		});
		s.route("store/edit_employees", r -> {
			JSONObject u = clerk(s, r);
			String mobile = r.p("mobile").trim();
			JSONObject other = s.find("users", "user_name", mobile);
			if (other != null && other != u) {
				throw new StoreApiServer.Refusal("该手机号已被使用");
			}
			if (!mobile.isEmpty()) {
				u.put("user_name", mobile).put("mobile", mobile);
			}
			u.put("realname", r.p("realname").trim()).put("gender", r.p("gender"))
					.put("store_id", r.store().getString("store_id"));
			if (!r.p("password").isEmpty()) {
				u.put("password", r.p("password"));
			}
			r.message = "修改成功";
			return null;
		});
		s.route("store/delete_employees", r -> {
			JSONObject u = clerk(s, r);
			JSONArray users = s.table("users");
			for (int i = 0; i < users.length(); i++) {
				if (users.getJSONObject(i) == u) {
					users.remove(i);
				}
			}
			String id = u.getString("id");
			s.tokens.values().removeIf(id::equals);
			r.message = "删除成功";
			return null;
		});
		s.route("score/get_score_record_list", r -> {
			JSONObject st = r.store();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray all = UserApi.records(s, "store_score");
			for (int i = 0; i < all.length(); i++) {
				JSONObject row = all.getJSONObject(i);
				if (row.getString("store_id").equals(st.getString("store_id"))) {
					double amount = row.getDouble("amount");
					rows.add(new JSONObject().put("id", row.getString("id")).put("add_time", row.getString("add_time"))
							.put("score", row.getString("amount")).put("minus", amount < 0 ? (int) Math.round(amount) : 0)
							.put("content", row.optString("extra")).put("res_name", row.getString("res_name")));
				}
			}
			rows.sort((a, b) -> {
				int c = b.optString("add_time").compareTo(a.optString("add_time"));
				return c != 0 ? c : Long.compare(b.optLong("id"), a.optLong("id"));
			});
			JSONObject page = StoreApiServer.page(new JSONArray(rows), r.pageNo(), 20);
			int level = level(st), same = 0;
			JSONArray stores = s.table("stores");
			for (int i = 0; i < stores.length(); i++) {
				same += level(stores.getJSONObject(i)) == level ? 1 : 0;
			}
			double score = st.optDouble("store_score", 0);
			JSONObject info = new JSONObject().put("level", String.valueOf(level)).put("score", StoreApiServer.fmt(score))
					.put("score_left", StoreApiServer.fmt(Math.max(LEVELS[level] - score, 0)))
					.put("arrive_level_user_num", String.valueOf(same));
			return new JSONObject().put("data", rows.isEmpty() ? "" : page.get("rows")).put("score_info", info)
					.put("page", new JSONObject().put("pages", page.getInt("pages")));
		});
	}

	/** The points at which levels 1 to 6 start, then the top of level 6 (IntegralActivity's labels). */
	static final int[] LEVELS = { 0, 1000, 5000, 10000, 15000, 30000, 600000 };

	/** The store's points level, 1 to 6. */
	static int level(JSONObject store) {
		int level = 1;
		while (level < LEVELS.length - 1 && store.optDouble("store_score", 0) >= LEVELS[level]) {
			level++;
		}
		return level;
	}

	/** The clerks of the user's stores (only of the given store ids, when given). */
	static List<JSONObject> clerks(StoreApiServer s, JSONObject user, List<String> storeIds) throws JSONException {
		List<String> own = new ArrayList<String>();
		JSONArray stores = s.stores(user);
		for (int i = 0; i < stores.length(); i++) {
			own.add(stores.getJSONObject(i).getString("store_id"));
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray users = s.table("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			String store = u.optString("store_id");
			if ("44".equals(u.optString("role_id")) && own.contains(store) && (storeIds == null || storeIds.contains(store))) {
				out.add(u);
			}
		}
		return out;
	}

	/** The clerk user_id names, one of the user's clerks (a clerk is one of its own). */
	static JSONObject clerk(StoreApiServer s, StoreApiServer.Req r) throws JSONException {
		for (JSONObject u : clerks(s, r.user(), null)) {
			if (u.getString("id").equals(r.p("user_id"))) {
				return u;
			}
		}
		throw new StoreApiServer.Refusal("店员不存在");
	}

	/**
	 * The clerk's verification records at the store, in the period asked: time_start..time_end
	 * ("yyyy-M-d", either may be left out), else time_type 1 today, 2 this week, 3 this month.
	 */
	static List<JSONObject> records(StoreApiServer s, StoreApiServer.Req r, String store, String clerk)
			throws JSONException {
		LocalDate today = LocalDate.now(), from = null, to = null;
		if (!r.p("time_start").isEmpty() || !r.p("time_end").isEmpty()) {
			from = r.p("time_start").isEmpty() ? null : day(r.p("time_start"));
			to = r.p("time_end").isEmpty() ? null : day(r.p("time_end"));
		} else if (r.p("time_type").equals("1")) {
			from = to = today;
		} else if (r.p("time_type").equals("2")) {
			from = today.with(DayOfWeek.MONDAY);
			to = from.plusDays(6);
		} else if (r.p("time_type").equals("3")) {
			from = today.withDayOfMonth(1);
			to = from.plusMonths(1).minusDays(1);
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray rows = s.table("verification_records");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject rec = rows.getJSONObject(i);
			LocalDate d = LocalDate.parse(rec.getString("add_time").substring(0, 10));
			if (rec.optString("store_id").equals(store) && rec.optString("user_id").equals(clerk)
					&& (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))) {
				out.add(rec);
			}
		}
		return out;
	}

	/** Sorts by order: 1/2 by count (records have none: left as they are), 3/4 by bbcoin; 1/3 most first. */
	static void sort(List<JSONObject> rows, String order, String countKey) {
		String key = order.equals("1") || order.equals("2") ? countKey : order.equals("3") || order.equals("4") ? "bbcoin" : null;
		if (key != null) {
			Comparator<JSONObject> c = Comparator.comparingDouble(o -> o.optDouble(key, 0));
			rows.sort(order.equals("1") || order.equals("3") ? c.reversed() : c);
		}
	}

	static LocalDate day(String ymd) {
		String[] p = ymd.split("-");
		return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
	}

	static String name(JSONObject store) throws JSONException {
		return store.getString("title") + store.getString("title_branch");
	}

	static JSONArray options(String... names) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < names.length; i++) {
			out.put(new JSONObject().put("id", i + 1).put("name", names[i]));
		}
		return out;
	}
}
