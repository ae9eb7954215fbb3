/*
 * Stand-in store API: coupon and phone-order verification (see StoreApiServer).
 * Table verification_records: {id, store_id, user_id (who verified), platform_name,
 * group_platform_id, good_name, code, use_time, use_condition, bbcoin, add_time}.
 */
package com.evnoro.stub;

import org.json.JSONObject;

class CancelApi {

	static void register(final StoreApiServer s) {
		s.route("group_platform/verification_record_detail", r -> {
			JSONObject rec = s.find("verification_records", "id", r.p("id"));
			if (rec == null || !rec.getString("store_id").equals(s.ownStore(r.user(), r.p("store_id")).getString("store_id"))) {
				throw new StoreApiServer.Refusal("记录不存在");
			}
			return new JSONObject().put("verification_record", rec);
		});
	}
}
