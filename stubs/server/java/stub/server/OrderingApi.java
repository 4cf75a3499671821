/*
 * Stand-in back end (stubs/server): the ordering area. The menu (foods, foods_category), new order
 * codes, the three submit routes (new order on a table, dishes added to a table's order, a booking
 * with its dishes), an order by its code, the shared cooking methods (site jc) and the special
 * requests (customerask).
 *
 * Submits carry the dishes in foodparas: items joined by "|", fields by "-" (query already decoded):
 * a dish is foodid-price-unit-num-callup-1-requests-methods-weight, a set-meal dish is
 * foodid-price-unit-1-callup-2-0<set number>-无 (the set price rides on its first dish).
 * Each stored order adds "orderpoll" (data key, text): "1" after a new order, "2" after added
 * dishes, for the polling service to report once and clear.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderingApi {
	public static void register(StubServer s) {
		s.route("app", "foods/index/indexd", r -> {
			JSONObject datas = new JSONObject().put("foods", Store.list("foods"))
					.put("foods_category", Store.list("foods_category"));
			return new JSONObject().put("state", 1).put("datas", datas);
		});
		s.route("app", "foods/index/customerask", r -> new JSONObject().put("state", 1)
				.put("customerask", Store.list("customerask")));
		s.open("jc", "api/msd.php", r -> {
			String mid = Store.merchant().getString("merchantsid");
			boolean ok = ("/msd3.0/" + mid + "/flavor/").equals(r.p("_url"));
			return new JSONObject().put("data", ok ? Store.list("flavors") : new JSONArray());
		});
		s.route("app", "projectwrite/ordercode/newordercode", r -> new JSONObject().put("state", 1)
				.put("ordecode", newCode()));
		s.route("app", "projectwrite/orders/addorderone", r -> {
			JSONObject t = Store.table(r.p("dinnertableid", ""));
			// Under the table's current order code the dishes go into that order.
			JSONObject o = t == null ? null : Store.currentOrder(t.getString("dinnertableid"));
			boolean current = o != null && o.getString("ordercode").equals(r.p("ordercode"));
			if (!current && used(r)) {
				return new JSONObject().put("state", 2).put("msg", "订单已提交过");
			}
			if (t == null || (t.optInt("state") != 0 && t.optInt("state") != 1)) {
				return new JSONObject().put("state", 0).put("msg", "该桌台当前不能下单");
			}
			if (current) {
				addTo(o, r);
			} else {
				o = newOrder(r, t);
			}
			o.put("orderstate", 1).put("starttime", String.valueOf(Store.now()));
			t.put("state", 2).put("peoplenumber", o.getInt("peoplenumber"))
					.put("starttime", o.getString("starttime"));
			poll("1");
			return new JSONObject().put("state", 1).put("msg", "下单成功").put("order_sn", o.getString("ordercode"));
		});
		s.route("app", "projectwrite/dinnertable/dinnertableaddfood", r -> {
			JSONObject t = Store.table(r.p("dinnertableid", ""));
			JSONObject o = t == null ? null : Store.currentOrder(t.getString("dinnertableid"));
			if (o == null || t.optInt("state") != 2 || !o.getString("ordercode").equals(r.p("ordercode"))) {
				return new JSONObject().put("state", 0).put("msg", "该桌台没有用餐中的订单");
			}
			addTo(o, r);
			t.put("peoplenumber", o.getInt("peoplenumber"));
			poll("2");
			return new JSONObject().put("state", 1).put("msg", "加菜成功");
		});
		s.route("app", "projectwrite/orders/merchantsmemberorderd", r -> {
			if (r.p("ordercode", "").isEmpty()) {
				// The booking form sends no code: its booking takes a new one.
				r.query.put("ordercode", newCode());
			}
			JSONObject t = Store.table(r.p("dinnertableid", ""));
			if (used(r)) {
				return new JSONObject().put("state", 2).put("msg", "订单已提交过");
			}
			JSONObject o = newOrder(r, t);
			o.put("ordertype", 1).put("paystate", 79).put("starttime", r.p("usedatetime", "0"))
					.put("orderstate", t == null ? 0 : 3);
			for (String k : new String[] { "usertel", "reservationsperson", "invoice", "reserveask",
					"userrealname" }) {
				o.put(k, r.p(k, ""));
			}
			o.put("operator", "服务员").put("waitername", r.p("waiter", o.getString("waitername")));
			if (t != null && t.optInt("state") == 1) {
				t.put("state", 3);
			}
			poll("1");
			return new JSONObject().put("state", 1).put("msg", "预订成功").put("order_sn", o.getString("ordercode"));
		});
		s.route("app", "appuserorders/orders/untreatedorderinfor", r -> {
			JSONObject o = Store.order(r.p("ordercode", ""));
			if (o == null) {
				return new JSONObject().put("state", 0).put("msg", "订单不存在");
			}
			return new JSONObject().put("state", 1).put("orders", new JSONArray().put(TablesApi.orderView(o)));
		});
	}

	/** True when the submit's ordercode is missing or already names an order. */
	private static boolean used(StubServer.Req r) {
		return r.p("ordercode", "").isEmpty() || Store.order(r.p("ordercode")) != null;
	}

	/** A new order code: the day's first, or one above every code in use or issued. */
	static String newCode() throws Exception {
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		long code = Long.parseLong(day + "001");
		JSONArray issued = Store.list("ordercodes");
		for (JSONArray a : new JSONArray[] { Store.list("orders"), issued }) {
			for (int i = 0; i < a.length(); i++) {
				Object c = a.get(i) instanceof JSONObject ? a.getJSONObject(i).opt("ordercode") : a.get(i);
				try {
					code = Math.max(code, Long.parseLong(String.valueOf(c)) + 1);
				} catch (NumberFormatException e) {
					// not numeric: skipped
				}
			}
		}
		issued.put(String.valueOf(code));
		return String.valueOf(code);
	}

	/** A new order from a submit's common parameters, on table t (or none). */
	private static JSONObject newOrder(StubServer.Req r, JSONObject t) throws Exception {
		JSONObject o = Store.newOrder();
		o.put("ordercode", r.p("ordercode")).put("peoplenumber", Integer.parseInt(r.p("peoplenumber", "0")));
		o.put("total", Store.money(Double.parseDouble(r.p("total", "0"))))
				.put("totals", Store.money(Double.parseDouble(r.p("actualtotal", "0"))))
				.put("teacost", Store.money(Double.parseDouble(r.p("teacost", "0"))))
				.put("servicescost", Store.money(Double.parseDouble(r.p("servicescost", "0"))));
		o.put("remarks", r.p("remarks", "无")).put("ordercallup", Integer.parseInt(r.p("callup", "1")));
		if (r.user != null) {
			o.put("waitername", r.user.optString("realname")).put("waitertel", r.user.optString("tel"))
					.put("workcode", r.user.optString("workcode"));
		}
		if (t != null) {
			Store.seat(o, t);
		}
		addDishes(o, r.p("foodparas", ""));
		Store.list("orders").put(o);
		return o;
	}

	/** Adds a submit's dishes, amounts, people and remarks to the order o. */
	private static void addTo(JSONObject o, StubServer.Req r) throws Exception {
		addDishes(o, r.p("foodparas", ""));
		for (String k : new String[] { "total", "teacost", "servicescost" }) {
			o.put(k, Store.money(o.optDouble(k, 0) + Double.parseDouble(r.p(k, "0"))));
		}
		o.put("totals", Store.money(o.optDouble("totals", 0) + Double.parseDouble(r.p("actualtotal", "0"))));
		o.put("peoplenumber", Integer.parseInt(r.p("peoplenumber", "0")));
		if (!"无".equals(r.p("remarks", "无"))) {
			o.put("remarks", r.p("remarks"));
		}
	}

	/** Appends the dishes of a foodparas value to the order's orderinfor. */
	private static void addDishes(JSONObject o, String foodparas) throws Exception {
		JSONArray dishes = o.getJSONArray("orderinfor");
		long id = 0;
		JSONArray orders = Store.list("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONArray d = orders.getJSONObject(i).getJSONArray("orderinfor");
			for (int j = 0; j < d.length(); j++) {
				id = Math.max(id, d.getJSONObject(j).optLong("id"));
			}
		}
		for (int j = 0; j < dishes.length(); j++) {
			id = Math.max(id, dishes.getJSONObject(j).optLong("id"));
		}
		for (String item : foodparas.split("\\|")) {
			String[] f = item.split("-", -1);
			if (f.length < 8) {
				continue;
			}
			JSONObject food = Store.find("foods", "foodid", f[0]);
			JSONObject d = Store.newDish();
			d.put("id", String.valueOf(++id)).put("foodid", Integer.parseInt(f[0]))
					.put("foodprice", Double.parseDouble(f[1])).put("unittool", f[2])
					.put("foodnumber", Integer.parseInt(f[3])).put("datailcallup", Integer.parseInt(f[4]));
			if (food != null) {
				d.put("foodname", food.optString("foodname")).put("ifweight", food.optInt("ifweight"))
						.put("ifservice", food.optInt("ifservice")).put("ifdiscount", food.optInt("ifdiscount"));
			}
			if ("2".equals(f[5])) {
				d.put("foodsetmeal", 2).put("foodsetmealcode", Integer.parseInt(f[6]));
			} else {
				d.put("description", f[6]).put("fooddotype", f[7]).put("foodweight", f.length > 8 ? f[8] : "0");
			}
			dishes.put(d);
		}
	}

	/** Records a flag ("1" new order, "2" added dishes) for the polling service. */
	private static void poll(String flag) throws Exception {
		String p = Store.data.optString("orderpoll");
		if (!p.contains(flag)) {
			Store.data.put("orderpoll", p + flag);
		}
	}
}
