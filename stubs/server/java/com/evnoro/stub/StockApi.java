/*
 * Stand-in store API: restocking (goods, cups, the order form, placing an order) and the order's
 * detail and progress (see StoreApiServer).
 *
 * Tables (seed stock.json):
 * - goods: {id, store_ids:[stores that may buy it], category_id ("1" bulk 散装), category_name, title,
 *   intro, unit, is_sale ("0" sold out), cover, is_hot, is_recommend, is_new,
 *   sku_list:[{sku_id, goods_id, price, bbcoin ("0": not for bbcoin)}]}
 * - cup_stock: {store_id, cup_type "1".."6", box2cup_num (cups per bulk box), store_cup_num (cups in stock)}
 * - focus: {res_name, text, focus_list:[{cover}]}; score_rule (object): {score_rule_list:[{question,
 *   answer}], other_list:[{content}]} (the last content is the contact phone).
 * - orders, one row per stock order, also read by the order list and the home screen:
 *   {id, order_code (ledger rows carry it), store_id, progress ("1" submitted, "5" delivering,
 *   "10" received, "15" revoked), add_time "yyyy-MM-dd HH:mm:ss", price (goods total), actual_price
 *   (cash still due: price - pay_user_money), pay_user_money (balance used), pay_bbcoin (bbcoin spent on
 *   exchange goods), score (points credited on receipt), bbcoin (bbcoin credited on receipt:
 *   goods_baobaob_num per bulk box), mobile, note, pay_type "1", deliver_type "1", is_ious, reason (of a
 *   revoke), receiver, address, goods:[{goods_id, sku_id, goods_num, goods_price}],
 *   cups:[{cup_type, box_num}], exchange:[{goods_id, sku_id, goods_num, goods_price (bbcoin each)}]}.
 *   Numbers are strings. trade_order adds rows (progress "1"); update_order_progress moves 1 -> 15
 *   (refunds) and 5 -> 10 (credits score and bbcoin); the dealer's 1 -> 5 has no path. The order paths
 *   take order_id as the id or the order_code. Balances move through s.ledger, with order_code.
 */
package com.evnoro.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StockApi {

	static final String[] INFO = { "id", "category_id", "title", "intro", "unit", "is_hot", "is_recommend",
			"is_sale", "is_new", "cover", "sku_list" };

	static void register(final StoreApiServer s) {
		s.route("goods/get_store_goods_list", r -> {
			String store = r.store().getString("store_id");
			JSONArray rows = new JSONArray();
			JSONArray goods = s.table("goods");
			for (int i = 0; i < goods.length(); i++) {
				JSONObject g = goods.getJSONObject(i);
				if (g.getJSONArray("store_ids").toString().contains("\"" + store + "\"")) {
					JSONObject out = new JSONObject(g.toString());
					out.remove("store_ids");
					rows.put(out);
				}
			}
			JSONObject page = StoreApiServer.page(rows, r.pageNo(), 10);
			return new JSONObject().put("pages", new JSONObject().put("pages", page.getInt("pages")))
					.put("data_list", page.getJSONArray("rows"));
		});
		s.route("cup/get_app_store_cup_data", r -> {
			String store = r.store().getString("store_id");
			JSONObject scale = new JSONObject(r.p("scale"));
			JSONObject out = new JSONObject();
			for (int t = 1; t <= 6; t++) {
				JSONObject cup = cup(s, store, "" + t);
				long boxes = (long) num(scale.optString("" + t));
				long cups = boxes * cup.getLong("box2cup_num");
				out.put("" + t, new JSONObject().put("store_cup_num", cup.getString("store_cup_num"))
						.put("box2cup_num", cup.getString("box2cup_num")).put("box_num", "" + boxes)
						.put("cup_num", "" + cups).put("true_cup_num", "" + cups));
			}
			return out;
		});
		s.route("focus/get_foucs_info", r -> {
			r.user();
			JSONObject f = s.find("focus", "res_name", r.p("res_name"));
			if (f == null) {
				throw new StoreApiServer.Refusal("暂无内容");
			}
			JSONArray list = new JSONArray();
			for (int i = 0; i < f.getJSONArray("focus_list").length() && i < Math.max(1, (int) num(r.p("num"))); i++) {
				list.put(f.getJSONArray("focus_list").get(i));
			}
			return new JSONObject().put("text", f.getString("text")).put("focus_list", list);
		});
		s.route("score/get_score_rule_text", r -> {
			r.user();
			JSONObject rule = s.db.getJSONObject("score_rule");
			r.message = new JSONObject().put("info", rule.getJSONArray("score_rule_list").getJSONObject(0).getString("answer"));
			return new JSONObject().put("score_rule_list", rule.getJSONArray("score_rule_list"))
					.put("other_list", rule.getJSONArray("other_list"));
		});
		s.route("order/analyze_order", r -> {
			JSONObject store = r.store();
			double price = total(s, lines(s, r.p("order_goods_list"), false), "goods_price");
			double coins = total(s, lines(s, r.p("order_bbcoin_exchange_list"), true), "goods_price");
			double money = store.optDouble("user_money", 0);
			double pay = "1".equals(r.p("is_user_money")) ? Math.min(money, price) : 0;
			return new JSONObject().put("price", StoreApiServer.fmt(price)).put("pay_bbcoin", StoreApiServer.fmt(coins))
					.put("remaining_bbcoin", StoreApiServer.fmt(store.optDouble("bbcoin", 0) - coins))
					.put("pay_user_money", StoreApiServer.fmt(pay))
					.put("remaining_user_money", StoreApiServer.fmt(money - pay))
					.put("need_to_pay", StoreApiServer.fmt(price - pay));
		});
		s.route("order/trade_order", r -> {
			JSONObject store = r.store();
			JSONArray goods = lines(s, r.p("order_goods_list"), false);
			JSONArray exchange = lines(s, r.p("order_bbcoin_exchange_list"), true);
			double price = total(s, goods, "goods_price");
			double coins = total(s, exchange, "goods_price");
			if (coins > store.optDouble("bbcoin", 0)) {
				throw new StoreApiServer.Refusal("抱抱币不足，无法兑换");
			}
			double pay = "1".equals(r.p("is_user_money")) ? Math.min(store.optDouble("user_money", 0), price) : 0;
			JSONArray cups = new JSONArray();
			JSONArray sent = r.p("cup_list").isEmpty() ? new JSONArray() : new JSONArray(r.p("cup_list"));
			for (int i = 0; i < sent.length(); i++) {
				JSONObject c = sent.getJSONObject(i);
				if (num(c.optString("box_num")) > 0) {
					cups.put(new JSONObject().put("cup_type", c.getString("cup_type")).put("box_num", c.getString("box_num")));
				}
			}
			String id = s.nextId("orders");
			String now = StoreApiServer.now();
			String code = "JH" + now.substring(0, 10).replace("-", "") + String.format("%04d", Integer.parseInt(id));
			JSONObject order = new JSONObject().put("id", id).put("order_code", code)
					.put("store_id", store.getString("store_id")).put("progress", "1").put("add_time", now)
					.put("price", StoreApiServer.fmt(price)).put("actual_price", StoreApiServer.fmt(price - pay))
					.put("pay_user_money", StoreApiServer.fmt(pay)).put("pay_bbcoin", StoreApiServer.fmt(coins))
					.put("score", "" + (long) price)
					.put("bbcoin", "" + (long) (store.optDouble("goods_baobaob_num", 0) * total(s, goods, "bulk")))
					.put("mobile", r.p("mobile")).put("note", r.p("note")).put("pay_type", r.p("pay_type"))
					.put("deliver_type", r.p("deliver_type")).put("is_ious", r.p("is_ious")).put("reason", "")
					.put("receiver", store.optString("realname")).put("address", store.optString("address"))
					.put("goods", goods).put("cups", cups).put("exchange", exchange);
			s.table("orders").put(order);
			if (coins > 0) {
				s.ledger("bbcoin", store, -coins, "进货兑换", "兑换" + (long) total(s, exchange, "") + "件商品", code);
			}
			if (pay > 0) {
				s.ledger("user_money", store, -pay, "进货付款", "订单" + id, code);
			}
			return new JSONObject().put("order_id", id).put("user_money", store.getString("user_money"))
					.put("bbcoin", store.getString("bbcoin"));
		});
		s.route("order/get_order_detail", r -> detail(s, order(s, r)));
		s.route("order/get_prev_order_detail", r -> {
			String store = r.store().getString("store_id");
			JSONObject last = null;
			JSONArray orders = s.table("orders");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject o = orders.getJSONObject(i);
				if (o.getString("store_id").equals(store) && (last == null || o.getLong("id") > last.getLong("id"))) {
					last = o;
				}
			}
			if (last == null) {
				throw new StoreApiServer.Refusal("还没有订货记录");
			}
			return detail(s, last);
		});
		s.route("order/update_order_progress", r -> {
			JSONObject o = order(s, r);
			JSONObject store = s.find("stores", "store_id", o.getString("store_id"));
			String code = o.getString("order_code");
			if (r.p("progress").equals("10")) {
				if (!o.getString("progress").equals("5")) {
					throw new StoreApiServer.Refusal("订单不在配送中，不能确认收货");
				}
				s.ledger("store_score", store, o.getDouble("score"), "进货积分", "订单" + o.getString("id"), code);
				if (o.getDouble("bbcoin") > 0) {
					s.ledger("bbcoin", store, o.getDouble("bbcoin"), "进货返抱抱币", "订单" + o.getString("id"), code);
				}
			} else if (r.p("progress").equals("15")) {
				if (!o.getString("progress").equals("1")) {
					throw new StoreApiServer.Refusal("订单已在处理，不能撤销");
				}
				o.put("reason", r.p("reason"));
				if (o.getDouble("pay_bbcoin") > 0) {
					s.ledger("bbcoin", store, o.getDouble("pay_bbcoin"), "撤单退回", "订单" + o.getString("id"), code);
				}
				if (o.getDouble("pay_user_money") > 0) {
					s.ledger("user_money", store, o.getDouble("pay_user_money"), "撤单退回", "订单" + o.getString("id"), code);
				}
			} else {
				throw new StoreApiServer.Refusal("订单状态有误");
			}
			o.put("progress", r.p("progress"));
			return null;
		});
	}

	/** "" is 0; anything else must be a number. */
	static double num(String v) {
		try {
			return v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			throw new StoreApiServer.Refusal("数量有误");
		}
	}

	static JSONObject cup(StoreApiServer s, String store, String type) throws JSONException {
		JSONArray rows = s.table("cup_stock");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject c = rows.getJSONObject(i);
			if (c.getString("store_id").equals(store) && c.getString("cup_type").equals(type)) {
				return c;
			}
		}
		return new JSONObject().put("box2cup_num", "0").put("store_cup_num", "0");
	}

	/** The sent [{goods_id, goods_num, sku_id}] as order lines with the price (or bbcoin) of now. */
	static JSONArray lines(StoreApiServer s, String json, boolean bbcoin) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray sent = json.isEmpty() ? new JSONArray() : new JSONArray(json);
		for (int i = 0; i < sent.length(); i++) {
			JSONObject l = sent.getJSONObject(i);
			JSONObject g = s.find("goods", "id", l.getString("goods_id"));
			if (g == null) {
				throw new StoreApiServer.Refusal("商品不存在");
			}
			if (g.getString("is_sale").equals("0")) {
				throw new StoreApiServer.Refusal(g.getString("title") + "已售罄");
			}
			String price = g.getJSONArray("sku_list").getJSONObject(0).getString(bbcoin ? "bbcoin" : "price");
			if (bbcoin && num(price) == 0) {
				throw new StoreApiServer.Refusal(g.getString("title") + "不支持兑换");
			}
			out.put(new JSONObject().put("goods_id", l.getString("goods_id")).put("sku_id", l.getString("sku_id"))
					.put("goods_num", "" + (long) num(l.getString("goods_num"))).put("goods_price", price));
		}
		if (!bbcoin && out.length() == 0) {
			throw new StoreApiServer.Refusal("请先选择进货商品");
		}
		return out;
	}

	/** Sum over lines of goods_num times field; "" counts pieces, "bulk" counts bulk boxes. */
	static double total(StoreApiServer s, JSONArray lines, String field) throws JSONException {
		double sum = 0;
		for (int i = 0; i < lines.length(); i++) {
			JSONObject l = lines.getJSONObject(i);
			double each = field.isEmpty() ? 1 : field.equals("bulk")
					? (s.find("goods", "id", l.getString("goods_id")).getString("category_id").equals("1") ? 1 : 0)
					: l.getDouble(field);
			sum += l.getDouble("goods_num") * each;
		}
		return sum;
	}

	/** The order named by order_id (its id or its order code), if it is one of the user's stores'. */
	static JSONObject order(StoreApiServer s, StoreApiServer.Req r) throws JSONException {
		JSONObject user = r.user();
		JSONObject o = s.find("orders", "id", r.p("order_id"));
		if (o == null) {
			o = s.find("orders", "order_code", r.p("order_id"));
		}
		if (o == null) {
			throw new StoreApiServer.Refusal("订单不存在");
		}
		s.ownStore(user, o.getString("store_id"));
		return o;
	}

	/** What get_order_detail answers: the fields that the order form, order placed and detail read. */
	static JSONObject detail(StoreApiServer s, JSONObject o) throws JSONException {
		JSONObject store = s.find("stores", "store_id", o.getString("store_id"));
		JSONArray cups = new JSONArray();
		for (int i = 0; i < o.getJSONArray("cups").length(); i++) {
			JSONObject c = o.getJSONArray("cups").getJSONObject(i);
			long each = cup(s, o.getString("store_id"), c.getString("cup_type")).getLong("box2cup_num");
			cups.put(new JSONObject(c.toString()).put("box_cup_num", "" + each)
					.put("true_cup_num", "" + each * c.getLong("box_num")));
		}
		String cupType = cups.length() > 0 ? cups.getJSONObject(0).getString("cup_type") : "0";
		JSONObject out = new JSONObject(o.toString());
		out.remove("goods");
		out.remove("cups");
		out.remove("exchange");
		return out.put("post_price", "0").put("order_cup_list", cups)
				.put("exchange_num", "" + (long) total(s, o.getJSONArray("exchange"), ""))
				.put("store_info", new JSONObject().put("type", store.optString("store_type"))
						.put("title", store.getString("title")).put("title_branch", store.getString("title_branch"))
						.put("address", store.getString("address")))
				.put("actual_payment", new JSONArray()
						.put(new JSONObject().put("type", "bbcoin").put("value", o.getString("pay_bbcoin")))
						.put(new JSONObject().put("type", "balance").put("value", o.getString("pay_user_money"))))
				.put("order_relation_list", relations(s, o.getJSONArray("goods"), cupType))
				.put("order_exchange_list", relations(s, o.getJSONArray("exchange"), cupType));
	}

	static JSONArray relations(StoreApiServer s, JSONArray lines, String cupType) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < lines.length(); i++) {
			JSONObject l = lines.getJSONObject(i);
			JSONObject g = s.find("goods", "id", l.getString("goods_id"));
			JSONObject info = new JSONObject();
			for (String k : INFO) {
				info.put(k, g.get(k));
			}
			out.put(new JSONObject(l.toString()).put("real_price", l.getString("goods_price")).put("small_cup", "0")
					.put("middle_cup", "0").put("big_cup", "0").put("cup_type", cupType).put("goods_info", info));
		}
		return out;
	}
}
