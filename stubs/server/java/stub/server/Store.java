/*
 * Stand-in back end: the in-memory state, loaded from the data file seed.json (the test class
 * path, else stubs/server/data/seed.json from the working directory). Handlers run while holding
 * the lock on Store.class (StubServer takes it), so they read and change `data` directly.
 *
 * Records (arrays of JSON objects in `data`, keys as the app reads them):
 * - merchant {merchantsid, merchantsname, employerareaen, foodupdate}: the one shop.
 * - waiters {username, password, realname, workcode, tel, ...}: accounts that log in.
 * - floors {floorid:int, floorname}; rooms {roomid:"str", roomname, floorid:int, teacost:"num",
 *   servicecost:"num"} (servicecost goes to the table's "consumption": 0 none, >=1 fixed, <1 rate).
 * - tables {dinnertableid:"str", dinnertablename, floorid:int, roomid:int, state:int,
 *   peoplenumber:int, starttime:"unix s" (open time, "0" none), dinnertablenumber:"capacity"}.
 *   state: 0 opened, 1 empty, 2 dining, 3 booked, 5 dirty, 6 bill printed, 7 repair, 11 bound.
 *   The table home adds the order-derived keys (ordertotal, actualtotal, noworder, booking
 *   keys): see tableView().
 * - orders: one object per order, in the shape the app reads (OrderUtil.GETFOODMODE and
 *   CheckOutOrder): ordercode, ordertype:int (0 dine-in, 1 booking, 2 takeaway),
 *   orderstate:int (0 untreated, 1 dining, 2 done, 3 booking with table, 4 cancelled),
 *   paystate:int (99 dine-in pay in shop, 79 booking, 89 takeaway cash...), inputtime and
 *   starttime (unix s as strings), total (food total), totals (amount due, fees included), teacost,
 *   servicescost, discounttotal, peoplenumber:int, dinnertablename, floorname, roomname,
 *   remarks, userrealname, usertel, reservationsperson, operator (booking source), waitername,
 *   ... (newOrder() has them all) and orderinfor: dishes (newDish())
 *   {id, foodid:int, foodname, foodprice:number, foodnumber:int, unittool, markfoodstate:int,
 *   retreatstate:int, datailcallup:int, callupnumber:int, markfoodnumber:int, ifweight,
 *   foodweight, ifservice, ifdiscount, foodsetmeal, description, fooddotype}.
 *   Internal keys: dinnertableid (the table it sits on, "" none). A table's current order is
 *   the one on it with orderstate 0, 1 or 3 (currentOrder).
 * - Other lists, described by the area classes that serve them: foods, foods_category,
 *   customerask, flavors, queuerules, queue, customercalls.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

public final class Store {
	public static JSONObject data;

	static void load() {
		try {
			byte[] bytes;
			InputStream in = Store.class.getClassLoader().getResourceAsStream("seed.json");
			if (in != null) {
				bytes = StubServer.readAll(in);
				in.close();
			} else {
				bytes = Files.readAllBytes(Paths.get("stubs/server/data/seed.json"));
			}
			data = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
			JSONArray orders = list("orders");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject o = orders.getJSONObject(i);
				fill(o, newOrder());
				JSONArray dishes = o.getJSONArray("orderinfor");
				for (int j = 0; j < dishes.length(); j++) {
					fill(dishes.getJSONObject(j), newDish());
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("stand-in data file", e);
		}
	}

	/** A new order with the default of every key the app reads (callers set the rest). */
	public static JSONObject newOrder() throws JSONException {
		JSONObject o = new JSONObject();
		String[] zeros = { "totals", "total", "teacost", "servicescost", "discounttotal",
				"discounttotals", "foodmembertotals", "onlinetotals", "membercardtotals", "onlinetotal",
				"alipaytotal", "baidupaytotal", "weixinpaytotal", "mabitotal", "integraltotal",
				"voucherstotal", "payway", "starttime", "updatetime" };
		for (String k : zeros) {
			o.put(k, "0");
		}
		String[] blanks = { "ordercode", "dinnertableid", "dinnertablename", "floorname", "roomname",
				"membercardtel", "membercardrealname", "membercardid", "membercardtypename",
				"userrealname", "usertel", "useraddress", "reservationsperson", "reserveask",
				"dinnertableask", "invoice", "waitername", "waitertel", "merchantsmemberrealname",
				"merchantsmemberusername", "trackingstate" };
		for (String k : blanks) {
			o.put(k, "");
		}
		o.put("ordertype", 0).put("orderstate", 0).put("paystate", 99).put("onlinepaystate", 0);
		o.put("peoplenumber", 0).put("discountrate", "100").put("discount", "100");
		o.put("workcode", "0").put("remarks", "无").put("nofoodnotice", "无").put("ordercallup", 1);
		o.put("inputtime", String.valueOf(now())).put("orderinfor", new JSONArray());
		return o;
	}

	/** A new dish (element of orderinfor) with the default of every key the app reads. */
	public static JSONObject newDish() throws JSONException {
		JSONObject d = new JSONObject();
		d.put("id", "").put("foodid", 0).put("foodname", "").put("foodprice", 0).put("foodnumber", 1);
		d.put("unittool", "份").put("markfoodstate", 0).put("retreatstate", 0).put("datailcallup", 1);
		d.put("callupnumber", 0).put("markfoodnumber", 0).put("ifweight", 0).put("foodweight", "0");
		d.put("ifservice", 0).put("ifdiscount", 0).put("foodsetmeal", 0).put("foodsetmealcode", 0);
		d.put("description", "").put("fooddotype", "");
		return d;
	}

	/** Copies into o each key of defaults that o lacks. */
	public static void fill(JSONObject o, JSONObject defaults) throws JSONException {
		for (java.util.Iterator<String> it = defaults.keys(); it.hasNext();) {
			String k = it.next();
			if (!o.has(k)) {
				o.put(k, defaults.get(k));
			}
		}
	}

	/** The array under key, created empty if the data file has none. */
	public static JSONArray list(String key) {
		JSONArray a = data.optJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			try {
				data.put(key, a);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return a;
	}

	public static JSONObject merchant() {
		return data.optJSONObject("merchant");
	}

	/** The first record of list whose key has this value (compared as text), or null. */
	public static JSONObject find(String list, String key, Object value) {
		JSONArray a = list(list);
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o != null && String.valueOf(value).equals(o.optString(key))) {
				return o;
			}
		}
		return null;
	}

	public static JSONObject waiter(String username) {
		return find("waiters", "username", username);
	}

	public static JSONObject table(String dinnertableid) {
		return find("tables", "dinnertableid", dinnertableid);
	}

	public static JSONObject room(Object roomid) {
		return find("rooms", "roomid", roomid);
	}

	public static JSONObject floor(Object floorid) {
		return find("floors", "floorid", floorid);
	}

	public static JSONObject order(String ordercode) {
		return find("orders", "ordercode", ordercode);
	}

	/** The order sitting on the table with orderstate 0, 1 or 3, or null. */
	public static JSONObject currentOrder(String dinnertableid) {
		JSONArray a = list("orders");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			int s = o.optInt("orderstate");
			if (dinnertableid.equals(o.optString("dinnertableid")) && (s == 0 || s == 1 || s == 3)) {
				return o;
			}
		}
		return null;
	}

	/** Puts the order on the table (its id and the names the app shows). */
	static void seat(JSONObject o, JSONObject t) throws JSONException {
		JSONObject room = room(t.optInt("roomid"));
		JSONObject floor = floor(t.optInt("floorid"));
		o.put("dinnertableid", t.optString("dinnertableid")).put("dinnertablename", t.optString("dinnertablename"))
				.put("roomname", room == null ? "" : room.optString("roomname"))
				.put("floorname", floor == null ? "" : floor.optString("floorname"));
	}

	/** Makes the table empty (state 1) with no people. */
	static void empty(JSONObject t) throws JSONException {
		t.put("state", 1).put("peoplenumber", 0).put("starttime", "0");
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** A success reply ({"state":1}); a null msg leaves the message out. */
	static JSONObject ok(String msg) throws JSONException {
		return new JSONObject().put("state", 1).put("msg", msg);
	}

	static JSONObject ok() throws JSONException {
		return ok("操作成功");
	}

	/** A refusal ({"state":0}) with the reason. */
	static JSONObject fail(String msg) throws JSONException {
		return new JSONObject().put("state", 0).put("msg", msg);
	}

	/** The MD5 digest of the UTF-8 text, as 32 lowercase hex characters. */
	static String md5(String text) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, md5));
	}

	/** Money as the app writes it: "58", "58.5". */
	public static String money(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
	}

	/** A table as the table home sends it: the stored keys plus those from its current order. */
	public static JSONObject tableView(JSONObject t) throws JSONException {
		JSONObject v = new JSONObject(t.toString());
		JSONObject room = room(t.optInt("roomid"));
		JSONObject o = currentOrder(t.optString("dinnertableid"));
		boolean booking = o != null && o.optInt("ordertype") == 1;
		v.put("consumption", room == null ? "0" : room.optString("servicecost", "0"));
		v.put("noworder", o == null ? "" : o.optString("ordercode"));
		v.put("ordertotal", o == null ? "0" : o.optString("total", "0"));
		v.put("actualtotal", o == null ? "0" : o.optString("totals", "0"));
		v.put("alldiscounttotal", o == null ? "0" : o.optString("discounttotal", "0"));
		double paid = 0;
		if (o != null) {
			for (String k : new String[] { "onlinetotal", "membercardtotals", "mabitotal",
					"alipaytotal", "weixinpaytotal" }) {
				paid += o.optDouble(k, 0);
			}
		}
		v.put("alreadypaytotal", money(paid));
		v.put("usetime", booking ? o.optString("starttime", "0") : "0");
		v.put("operator", booking ? o.optString("operator", " ") : " ");
		v.put("contacts", booking ? o.optString("userrealname", " ") : " ");
		v.put("reservationnumber", booking ? o.optString("peoplenumber", "0") : "0");
		v.put("reservationsperson", booking ? o.optString("reservationsperson", " ") : " ");
		return v;
	}
}
