/*
 * Stand-in for the store API server, which cannot be had: a small working replacement that serves
 * HTTPInterface's paths under /api/1/. Form POST in, JSON {"flag","message","response"} out.
 * State lives in memory, loaded at start from the seed files in stubs/server/seed; every answer
 * is computed from that state and the request, and changes show in later answers. The request
 * sign is not checked. Run: StoreApiServer <port>.
 */
package com.evnoro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreApiServer {

	/** The seed files, merged key by key into one state object (rows of the same table add up). */
	static final String[] SEEDS = { "base", "message", "stock", "cancel", "clerk", "user" };

	/** A refusal: answered with flag 1 and the message. */
	public static class Refusal extends RuntimeException {
		public Refusal(String message) {
			super(message);
		}
	}

	public interface Route {
		/** Returns the "response" value (object, array or string) of a flag-0 answer. */
		Object handle(Req r) throws JSONException;
	}

	/** One request: its form fields and the state it works on. */
	public class Req {
		public final Map<String, String> params;
		/** The message of a flag-0 reply (a text, or an object where the caller reads one), "" unless the route sets it. */
		public Object message = "";

		Req(Map<String, String> params) {
			this.params = params;
		}

		/** A form field, "" when absent. */
		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** The signed-in user of the token, or a refusal. */
		public JSONObject user() throws JSONException {
			String id = tokens.get(p("token"));
			if (id == null) {
				throw new Refusal("登录已失效，请重新登录");
			}
			return find("users", "id", id);
		}

		/** The store named by store_id, which must be one of the user's own. */
		public JSONObject store() throws JSONException {
			return ownStore(user(), p("store_id"));
		}

		public int pageNo() {
			return p("page_no").isEmpty() ? 1 : Integer.parseInt(p("page_no"));
		}
	}

	public JSONObject db;
	final Map<String, String> tokens = new HashMap<String, String>();
	/** Paths whose HTTP calls drop the connection, as a failed network would, until the next reset. */
	public final Set<String> down = new HashSet<String>();
	final Map<String, Route> routes = new HashMap<String, Route>();
	private HttpServer http;
	private int tokenSeq;

	public StoreApiServer() throws Exception {
		reset();
		AccountApi.register(this);
		MessageApi.register(this);
		StockApi.register(this);
		CancelApi.register(this);
		ClerkApi.register(this);
		UserApi.register(this);
		OrderApi.register(this);
	}

	/** Loads the seed again and forgets every token. */
	public synchronized void reset() throws Exception {
		db = new JSONObject();
		for (String name : SEEDS) {
			InputStream in = StoreApiServer.class.getResourceAsStream("/seed/" + name + ".json");
			if (in == null) {
				continue;
			}
			JSONObject part = new JSONObject(read(in));
			for (Iterator<String> it = part.keys(); it.hasNext();) {
				String key = it.next();
				JSONArray rows = part.optJSONArray(key);
				if (rows != null && db.has(key)) {
					for (int i = 0; i < rows.length(); i++) {
						db.getJSONArray(key).put(rows.get(i));
					}
				} else {
					db.put(key, part.get(key));
				}
			}
		}
		tokens.clear();
		down.clear();
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** Answers one call, as the HTTP handler does: path relative to /api/1/. */
	public synchronized JSONObject call(String path, Map<String, String> params) {
		JSONObject reply = new JSONObject();
		try {
			Route route = routes.get(path);
			if (route == null) {
				throw new Refusal("unknown path " + path);
			}
			Req r = new Req(params);
			Object response = route.handle(r);
			reply.put("flag", 0).put("message", r.message).put("response", response == null ? "" : response);
		} catch (Refusal e) {
			reply = error(e.getMessage());
		} catch (JSONException e) {
			reply = error(e.toString());
		}
		return reply;
	}

	private static JSONObject error(String message) {
		try {
			return new JSONObject().put("flag", 1).put("message", message).put("response", "");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public String issueToken(String userId) {
		String token = "t" + (++tokenSeq) + "u" + userId + "x" + Long.toHexString(System.nanoTime());
		tokens.put(token, userId);
		return token;
	}

	// ---- state helpers for the route classes ----

	public JSONArray table(String name) throws JSONException {
		if (!db.has(name)) {
			db.put(name, new JSONArray());
		}
		return db.getJSONArray(name);
	}

	/** The first row of table whose key equals value, or null. */
	public JSONObject find(String table, String key, String value) throws JSONException {
		JSONArray rows = table(table);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).optString(key).equals(value)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/** The next free numeric id of table. */
	public String nextId(String table) throws JSONException {
		long max = 0;
		JSONArray rows = table(table);
		for (int i = 0; i < rows.length(); i++) {
			max = Math.max(max, rows.getJSONObject(i).optLong("id"));
		}
		return String.valueOf(max + 1);
	}

	/** The user's stores, the default one first: an owner's or merchant's list, a clerk's one store. */
	public JSONArray stores(JSONObject user) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray ids = user.optJSONArray("store_ids");
		if (ids == null) {
			ids = new JSONArray().put(user.optString("store_id"));
		}
		for (int i = 0; i < ids.length(); i++) {
			JSONObject s = find("stores", "store_id", ids.getString(i));
			if (s != null) {
				out.put(s);
			}
		}
		return out;
	}

	public JSONObject ownStore(JSONObject user, String storeId) throws JSONException {
		JSONArray own = stores(user);
		for (int i = 0; i < own.length(); i++) {
			if (own.getJSONObject(i).getString("store_id").equals(storeId)) {
				return own.getJSONObject(i);
			}
		}
		throw new Refusal("门店不存在");
	}

	/** One page of rows: {"pages": total pages, "rows": the page's rows}. */
	public static JSONObject page(JSONArray rows, int pageNo, int size) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = (pageNo - 1) * size; i >= 0 && i < rows.length() && i < pageNo * size; i++) {
			out.put(rows.get(i));
		}
		int pages = Math.max(1, (rows.length() + size - 1) / size);
		return new JSONObject().put("pages", pages).put("rows", out);
	}

	public static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	/**
	 * Moves a store's balance and writes the ledger row that the ledger screens list. kind is
	 * "bbcoin", "user_money" or "store_score": the store field moved, and the table
	 * kind + "_records" that gets {id, store_id, amount, add_time, res_name, extra, order_code}.
	 */
	public JSONObject ledger(String kind, JSONObject store, double amount, String resName, String extra,
			String orderCode) throws JSONException {
		store.put(kind, fmt(store.optDouble(kind, 0) + amount));
		JSONObject row = new JSONObject().put("id", nextId(kind + "_records")).put("store_id", store.getString("store_id"))
				.put("amount", fmt(amount)).put("add_time", now()).put("res_name", resName).put("extra", extra)
				.put("order_code", orderCode);
		table(kind + "_records").put(row);
		return row;
	}

	/** A number as the app shows it: no ".0" on whole numbers. */
	public static String fmt(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(Math.round(d * 100) / 100.0);
	}

	// ---- HTTP ----

	public int start(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/api/1/", this::serve);
		http.start();
		return http.getAddress().getPort();
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().substring("/api/1/".length());
			if (down.contains(path)) {
				ex.close();
				return;
			}
			Map<String, String> params = parseForm(read(ex.getRequestBody()));
			String q = ex.getRequestURI().getRawQuery();
			if (q != null) {
				params.putAll(parseForm(q));
			}
			byte[] body = call(path, params).toString().getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			ex.close();
		}
	}

	static Map<String, String> parseForm(String form) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		}
		return params;
	}

	static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}

	public static void main(String[] args) throws Exception {
		int port = new StoreApiServer().start(Integer.parseInt(args[0]));
		System.out.println("store API stand-in on http://127.0.0.1:" + port + "/api/1/");
	}
}
