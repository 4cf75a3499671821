/*
 * Stand-in back end (stubs/server): the orders area (site app). The order lists of the orders tab
 * (by kind and state), an order's detail once processed, submitting a customer's dine-in order or
 * a booking's dishes, confirming a booking's table, cancelling an order or its pending added
 * dishes, the order search, and the WeChat "order taken" notice (site weixin, recorded in
 * "weixinoks").
 *
 * Lists, from the orders (kinds: ordertype; states: orderstate, takeaway trackingstate as in
 * TakeawayApi): dine-in untreated (0) or with dishes added and pending (addfoodstate 0);
 * bookings not yet dining (0, 3); processed of a kind (1 dining, 2 done; takeaway 2 only);
 * takeaway untreated (trackingstate "1"), confirmed by trackingstate (2, 3, 4) and cancelled (4).
 * A booking's dishes submitted on a table make it the table's dining order, or join the table's
 * dining order (the booking is then done).
 */
package stub.server;

import static stub.server.Store.empty;
import static stub.server.Store.fail;
import static stub.server.Store.ok;
import static stub.server.Store.seat;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrdersApi {
	public static void register(StubServer s) {
		s.route("app", "appuserorders/orders/shopfoodlist", r -> list(o -> o.getInt("ordertype") == 0
				&& (o.getInt("orderstate") == 0 || "0".equals(o.optString("addfoodstate", null)))));
		s.route("app", "appuserorders/orders/prefoodlist", r -> list(o -> o.getInt("ordertype") == 1
				&& (o.getInt("orderstate") == 0 || o.getInt("orderstate") == 3)));
		s.route("app", "appuserorders/orders/takeawayfoodlist", r -> "4".equals(r.p("orderstate"))
				? list(o -> o.getInt("ordertype") == 2 && o.getInt("orderstate") == 4)
				: list(o -> o.getInt("ordertype") == 2 && o.getInt("orderstate") == 0));
		s.route("app", "orders/index/overtakeawayfoodlist", r -> list(o -> o.getInt("ordertype") == 2
				&& o.getInt("orderstate") == 1 && o.optString("trackingstate").equals(r.p("trackingstate"))));
		s.route("app", "orders/index/ordercate", r -> list(o -> String.valueOf(o.getInt("ordertype"))
				.equals(r.p("ordertype")) && (o.getInt("orderstate") == 2
						|| (o.getInt("orderstate") == 1 && o.getInt("ordertype") != 2))));
		s.route("app", "orders/index/indexd", r -> {
			JSONObject o = Store.order(r.p("ordercode", ""));
			if (o == null) {
				return fail("订单不存在");
			}
			JSONObject t = Store.table(o.getString("dinnertableid"));
			JSONObject room = t == null ? null : Store.room(t.optInt("roomid"));
			return ok().put("dinnertable", new JSONObject().put("consumption",
					room == null ? "0" : room.optString("servicecost", "0")))
					.put("orders", new JSONArray().put(TablesApi.orderView(o)));
		});
		// A customer's dine-in order taken on its (opened) table.
		s.route("app", "projectwrite/orders/submitshopfood", r -> {
			JSONObject o = Store.order(r.p("ordercode", ""));
			JSONObject t = Store.table(r.p("dinnertableid", ""));
			if (o == null || o.getInt("ordertype") != 0) {
				return fail("订单不存在");
			}
			if (o.getInt("orderstate") != 0) {
				return new JSONObject().put("state", 2).put("msg", "订单已提交过");
			}
			JSONObject other = t == null ? null : Store.currentOrder(t.getString("dinnertableid"));
			if (t == null || t.getInt("state") > 2 || (other != null && other != o)) {
				return fail("该桌台当前不能下单");
			}
			take(o, r, t);
			return ok();
		});
		// A booking's dishes; the table comes with the request or is the booked one.
		s.route("app", "projectwrite/orders/submitprefood", r -> {
			JSONObject o = Store.order(r.p("ordercode", ""));
			if (o == null || o.getInt("ordertype") != 1) {
				return fail("订单不存在");
			}
			if (o.getInt("orderstate") != 0 && o.getInt("orderstate") != 3) {
				return new JSONObject().put("state", 2).put("msg", "订单已提交过");
			}
			JSONObject t = Store.table(r.p("dinnertableid", o.getString("dinnertableid")));
			JSONObject other = t == null ? null : Store.currentOrder(t.getString("dinnertableid"));
			if (t == null || t.getInt("state") > 3 || (t.getInt("state") == 3 && other != o)) {
				return fail("不能提交到不是您预订的桌台");
			}
			if (other != null && other != o) {
				// Seated at a dining table: the dishes join that table's order.
				JSONArray dishes = dishes(r);
				for (int i = 0; i < dishes.length(); i++) {
					other.getJSONArray("orderinfor").put(dishes.get(i));
				}
				other.put("total", Store.money(other.optDouble("total") + Double.parseDouble(r.p("total", "0"))))
						.put("totals", Store.money(other.optDouble("totals") + Double.parseDouble(r.p("actualtotal", "0"))));
				o.put("orderstate", 2);
				return ok().put("msg", "加菜成功");
			}
			take(o, r, t);
			return ok();
		});
		s.route("app", "projectwrite/dinnertable/submitdinnertable", r -> {
			JSONObject o = Store.order(r.p("ordercode", ""));
			JSONObject t = Store.table(r.p("dinnertableid", ""));
			if (o == null || o.getInt("ordertype") != 1 || t == null
					|| (o.getInt("orderstate") != 0 && o.getInt("orderstate") != 3)) {
				return fail("该订单不能选桌");
			}
			if (t.getInt("state") != 1 && !o.getString("dinnertableid").equals(t.getString("dinnertableid"))) {
				return fail("该桌台不能预订");
			}
			free(o);
			seat(o, t);
			o.put("orderstate", 3).put("starttime", r.p("usetime", o.getString("starttime")));
			t.put("state", 3);
			return ok().put("msg", "选桌成功");
		});
		// Cancels a booking or a takeaway order that is not yet taken.
		s.route("app", "oldsiteorder/index/cancelorder", r -> {
			JSONObject o = Store.order(r.p("ordercode", ""));
			if (o == null || o.getInt("ordertype") == 0 || (o.getInt("orderstate") != 0
					&& o.getInt("orderstate") != 3)) {
				return fail("订单不能取消");
			}
			free(o);
			o.put("orderstate", 4);
			return ok();
		});
		s.route("app", "orders/index/cancelorder", r -> {
			JSONObject o = Store.order(r.p("ordercode", ""));
			if (o == null || o.getInt("orderstate") == 2 || o.getInt("orderstate") == 4) {
				return fail("订单不能取消");
			}
			free(o);
			o.put("orderstate", 4);
			return ok().put("msg", "取消订单成功");
		});
		s.route("app", "orders/index/canceladdfood", r -> {
			JSONObject o = Store.order(r.p("ordercode", ""));
			JSONArray kept = new JSONArray();
			JSONArray dishes = o == null ? new JSONArray() : o.getJSONArray("orderinfor");
			for (int i = 0; i < dishes.length(); i++) {
				JSONObject d = dishes.getJSONObject(i);
				if (!("add".equals(d.optString("action")) && "0".equals(d.optString("actionstate")))) {
					kept.put(d);
				}
			}
			if (o == null || kept.length() == dishes.length()) {
				return fail("没有待处理的加菜");
			}
			o.put("orderinfor", kept).put("addfoodstate", 1);
			return ok().put("msg", "取消加菜成功");
		});
		s.route("app", "appuserorders/orders/ordersearch", r -> {
			String key = new String[] { "", "usertel", "ordercode", "userrealname", "dinnertablename" }[Integer
					.parseInt(r.p("searchtype", "2"))];
			String word = r.p("keyword", "");
			boolean timed = "1".equals(r.p("istime"));
			JSONObject found = list(o -> o.optString(key).contains(word) && (!timed
					|| (o.optLong("starttime") >= Long.parseLong(r.p("starttime"))
							&& o.optLong("starttime") <= Long.parseLong(r.p("endtime")))));
			return found.getJSONArray("orders").length() > 0 ? found : fail("没有找到订单");
		});
		s.open("weixin", "OrderList/MSDokorder", r -> {
			if (Store.order(r.p("ordercode", "")) == null
					|| !Store.merchant().getString("merchantsid").equals(r.p("shopid"))) {
				return fail("订单不存在");
			}
			Store.list("weixinoks").put(new JSONObject().put("ordercode", r.p("ordercode"))
					.put("shopid", r.p("shopid")).put("time", String.valueOf(Store.now())));
			return ok();
		});
	}

	interface Filter {
		boolean test(JSONObject order) throws Exception;
	}

	/** {state 1, orders: the orders that pass, newest first}. */
	private static JSONObject list(Filter f) throws Exception {
		JSONArray all = Store.list("orders");
		JSONArray out = new JSONArray();
		for (int i = all.length() - 1; i >= 0; i--) {
			if (f.test(all.getJSONObject(i))) {
				out.put(TablesApi.orderView(all.getJSONObject(i)));
			}
		}
		return ok().put("orders", out);
	}

	/** The order takes the submit's dishes and amounts and becomes the dining order of table t. */
	private static void take(JSONObject o, StubServer.Req r, JSONObject t) throws Exception {
		free(o);
		seat(o, t);
		o.put("orderinfor", dishes(r)).put("orderstate", 1).put("starttime", String.valueOf(Store.now()));
		o.put("peoplenumber", Integer.parseInt(r.p("peoplenumber", "0")))
				.put("total", r.p("total", "0")).put("totals", r.p("actualtotal", "0"))
				.put("servicescost", r.p("servicescost", "0")).put("teacost", r.p("teacost", "0"))
				.put("remarks", r.p("remarks", "无")).put("invoice", r.p("invoice", ""))
				.put("ordercallup", Integer.parseInt(r.p("callup", "1")));
		if (r.user != null) {
			o.put("waitername", r.user.optString("realname")).put("waitertel", r.user.optString("tel"))
					.put("workcode", r.user.optString("workcode"));
		}
		t.put("state", 2).put("peoplenumber", o.getInt("peoplenumber")).put("starttime", o.getString("starttime"));
	}

	/** The dishes of the request's foodparas (foodid-price-unit-num-callup-setmeal-remark-method-weight). */
	private static JSONArray dishes(StubServer.Req r) throws Exception {
		JSONArray out = new JSONArray();
		String paras = r.p("foodparas", "0");
		long id = 1;
		JSONArray orders = Store.list("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONArray d = orders.getJSONObject(i).getJSONArray("orderinfor");
			for (int j = 0; j < d.length(); j++) {
				id = Math.max(id, d.getJSONObject(j).optLong("id") + 1);
			}
		}
		for (String item : paras.equals("0") ? new String[0] : paras.split("\\|")) {
			String[] f = item.split("-", -1);
			JSONObject food = Store.find("foods", "foodid", f[0]);
			JSONObject d = Store.newDish();
			d.put("id", String.valueOf(id++)).put("foodid", Integer.parseInt(f[0]))
					.put("foodprice", Double.parseDouble(f[1])).put("unittool", f[2])
					.put("foodnumber", Integer.parseInt(f[3])).put("datailcallup", Integer.parseInt(f[4]))
					.put("foodsetmeal", Integer.parseInt(f[5])).put("description", f[6])
					.put("fooddotype", f[7]).put("foodweight", f[8]);
			if (food != null) {
				d.put("foodname", food.optString("foodname")).put("ifweight", food.optInt("ifweight"))
						.put("ifservice", food.optInt("ifservice")).put("ifdiscount", food.optInt("ifdiscount"));
			}
			out.put(d);
		}
		return out;
	}

	/** Frees the order's table when the order is what keeps it booked or dining. */
	private static void free(JSONObject o) throws Exception {
		JSONObject t = Store.table(o.getString("dinnertableid"));
		if (t != null && Store.currentOrder(t.getString("dinnertableid")) == o
				&& (t.getInt("state") == 2 || t.getInt("state") == 3)) {
			empty(t);
		}
	}
}
