/*
 * Stand-in store API: the message centre (see StoreApiServer). Table "messages", one row per
 * message: {id, user_id, res_name (arrival|group|score|event|notice), title, content,
 * add_time "yyyy-MM-dd HH:mm:ss", url (event/notice: an absolute page with a '?' query, else ""),
 * preview_pic (an image URL or ""), is_read "0"/"1"}. Listing a category marks its messages read.
 */
package com.evnoro.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageApi {

	static final String[] CATEGORIES = { "arrival", "group", "score", "event", "notice" };
	static final int PAGE_SIZE = 5;

	static void register(StoreApiServer s) {
		s.route("message_center/get_message_center_list", r -> {
			String user = r.user().getString("id");
			JSONObject out = new JSONObject();
			for (String name : CATEGORIES) {
				List<JSONObject> rows = messages(s, user, name);
				JSONObject last = rows.isEmpty() ? new JSONObject() : rows.get(0);
				out.put(name, new JSONObject().put("content", last.optString("content"))
						.put("add_time", last.optString("add_time")).put("res_name", name));
			}
			return out;
		});
		s.route("message_center/get_message_list", r -> {
			List<JSONObject> rows = messages(s, r.user().getString("id"), r.p("res_name"));
			if (rows.isEmpty())
				throw new StoreApiServer.Refusal("暂无消息");
			JSONArray all = new JSONArray();
			for (JSONObject m : rows) {
				all.put(m);
				m.put("is_read", "1");
			}
			JSONObject page = StoreApiServer.page(all, r.pageNo(), PAGE_SIZE);
			JSONArray shown = page.getJSONArray("rows"), data = new JSONArray();
			JSONObject day = null;
			for (int i = 0; i < shown.length(); i++) {
				JSONObject m = shown.getJSONObject(i);
				String date = m.getString("add_time").split(" ")[0];
				if (day == null || !day.getString("date").equals(date)) {
					int num = 0;
					for (JSONObject o : rows) {
						num += o.getString("add_time").startsWith(date) ? 1 : 0;
					}
					day = new JSONObject().put("date", date).put("record_num", String.valueOf(num))
							.put("record_list", new JSONArray());
					data.put(day);
				}
				day.getJSONArray("record_list").put(new JSONObject().put("title", m.getString("title"))
						.put("add_time", m.getString("add_time")).put("url", m.optString("url"))
						.put("preview_pic", m.optString("preview_pic")));
			}
			return new JSONObject().put("page", new JSONObject().put("pages", page.getInt("pages"))).put("data", data);
		});
	}

	/** The user's messages of one category, newest first. */
	static List<JSONObject> messages(StoreApiServer s, String user, String resName) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray rows = s.table("messages");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject m = rows.getJSONObject(i);
			if (m.getString("user_id").equals(user) && m.getString("res_name").equals(resName)) {
				out.add(m);
			}
		}
		out.sort(Comparator.comparing((JSONObject m) -> m.optString("add_time"))
				.thenComparingLong(m -> m.optLong("id")).reversed());
		return out;
	}
}
