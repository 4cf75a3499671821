/*
 * Stand-in back end (stubs/server): the check area (site app). Acting on a table's dishes
 * (retreat, remind, mark served, call up held dishes) and the table lists and moves of
 * OrderTableShow (transfer, merge, tables free at a time, booking placeholder).
 */
package stub.server;

import static stub.server.Store.empty;
import static stub.server.Store.fail;
import static stub.server.Store.ok;
import static stub.server.Store.seat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.function.Predicate;

/**
 * Routes of the check area change the store's orders and tables in place; table state 1 is treated
 * as empty, 2 as in use and 3 as held by a booking, and an order's lines sit in its orderinfor
 * array.
 */
public class CheckApi {
	/** Two bookings (or a booking and a table in use now) closer than this clash. */
	static final long CLASH = 7200;

	/**
	 * Each handler runs its checks before it changes anything, so a fail reply leaves the store as
	 * it was.
	 */
	public static void register(StubServer s) {
		s.route("app", "projectwrite/orders/quitfoods", r -> {
			JSONObject o = Store.order(r.p("ordercode", ""));
			JSONObject d = null;
			JSONArray dishes = o == null ? new JSONArray() : o.getJSONArray("orderinfor");
			// There is no break, so when two lines share the id the last one found is taken.
			for (int i = 0; i < dishes.length(); i++) {
				if (dishes.getJSONObject(i).optString("id").equals(r.p("did"))) {
					d = dishes.getJSONObject(i);
				}
			}
			// The count field gives the number retreated, and the seventh field, when present,
			// becomes the description.
			String[] f = r.p("foodparas", "").split("-");
			if (d == null || d.optInt("retreatstate") == 1) {
				return fail("菜品不存在");
			}
			int n = count(f);
			int all = d.optInt("foodnumber");
			if (n < 1 || n > all) {
				return fail("退菜数量错误");
			}
			// A partial retreat splits the line. A copy with a new id takes the n retreated pieces
			// with no marks or call-ups, and the kept line's marks and call-ups are capped at what
			// is left. For example, 5 pieces with 4 marked, retreating 2, leaves 3 pieces with 3
			// marked.
			if (n < all) {
				JSONObject back = new JSONObject(d.toString()).put("id", nextDishId())
						.put("foodnumber", n).put("markfoodnumber", 0).put("callupnumber", 0);
				d.put("foodnumber", all - n).put("markfoodnumber", Math.min(d.optInt("markfoodnumber"), all - n))
						.put("callupnumber", Math.min(d.optInt("callupnumber"), all - n));
				dishes.put(back);
				d = back;
			}
			d.put("retreatstate", 1).put("markfoodstate", 0).put("description", f.length > 6 ? f[6] : "无");
			// The order's amounts are replaced by the ones the request sends; they are not
			// recomputed here.
			for (String k : new String[] { "total", "totals", "servicescost" }) {
				o.put(k, Store.money(Double.parseDouble(r.p(k))));
			}
			return ok("退菜成功");
		});
		s.route("app", "projectwrite/orders/reminderfooddinnertable", r -> {
			// The whole foodids value is compared with foodid, unlike markfoods and upfoods, which
			// use only its first "-" field.
			JSONObject d = dish(r, r.p("foodids", ""), false);
			if (d == null) {
				return fail("菜品不存在");
			}
			d.put("remindnumber", d.optInt("remindnumber") + 1);
			return ok("催菜成功");
		});
		s.route("app", "projectwrite/orders/markfoods", r -> {
			String[] f = r.p("foodids", "").split("-");
			JSONObject d = dish(r, f[0], false);
			int n = count(f);
			// Only unmarked pieces can be marked: with 3 pieces and 1 marked, n may be 1 or 2.
			if (d == null || n < 1 || n > d.optInt("foodnumber") - d.optInt("markfoodnumber")) {
				return fail("划菜数量错误");
			}
			d.put("markfoodnumber", d.optInt("markfoodnumber") + n);
			// The line counts as served only once every piece is marked.
			d.put("markfoodstate", d.optInt("markfoodnumber") == d.optInt("foodnumber") ? 1 : 0);
			return ok("划菜成功");
		});
		s.route("app", "projectwrite/orders/upfoods", r -> {
			String[] f = r.p("foodids", "").split("-");
			// Only held lines (datailcallup 2) are found here.
			JSONObject d = dish(r, f[0], true);
			int n = count(f);
			if (d == null || n < 1 || n > d.optInt("foodnumber") - d.optInt("callupnumber")) {
				return fail("起菜数量错误");
			}
			d.put("callupnumber", d.optInt("callupnumber") + n);
			// Once every piece is called up the line is no longer held, so dish(..., true) stops
			// finding it.
			if (d.optInt("callupnumber") == d.optInt("foodnumber")) {
				d.put("datailcallup", 1);
			}
			return ok("起菜成功");
		});

		s.route("app", "floorroomtypedinnertable/index/turndinnertable", r -> tables(t -> t.optInt("state") == 1));
		s.route("app", "floorroomtypedinnertable/index/nowusedinnertable", r -> tables(t -> t.optInt("state") == 2));
		s.route("app", "floorroomtypedinnertable/index/canusedinnertable", r -> {
			long at = Long.parseLong(r.p("usetime", "0"));
			String code = r.p("ordercode", "");
			// The booking's own ordercode is passed so that its own booking does not make the
			// table look taken.
			return tables(t -> freeAt(t, at, code));
		});
		s.route("app", "projectwrite/dinnertable/turndinnertable", r -> {
			JSONObject from = Store.table(r.p("olddinnertableid", ""));
			JSONObject to = Store.table(r.p("newdinnertableid", ""));
			JSONObject o = from == null ? null : Store.currentOrder(from.optString("dinnertableid"));
			if (o == null) {
				return fail("原桌台没有订单");
			}
			if (to == null || to.optInt("state") != 1) {
				return fail("目标桌台不是空台");
			}
			seat(o, to);
			// The source table's state, people and start time are copied before empty(from) runs
			// on it.
			to.put("state", from.optInt("state")).put("peoplenumber", from.optInt("peoplenumber"))
					.put("starttime", from.optString("starttime"));
			empty(from);
			return ok("转台成功");
		});
		s.route("app", "projectwrite/dinnertable/mergedinnertable", r -> {
			String keepId = r.p("olddinnertableid", "");
			JSONObject keep = Store.table(keepId);
			JSONObject ko = keep == null ? null : Store.currentOrder(keepId);
			if (ko == null) {
				return fail("结账台没有订单");
			}
			// The split pattern is escaped because split takes a regular expression.
			String[] ids = r.p("newdinnertableids", "").split("\\|");
			// Every id is checked before any table changes, so one bad id leaves nothing merged.
			for (String id : ids) {
				JSONObject t = Store.table(id);
				if (t == null || id.equals(keepId) || t.optInt("state") != 2) {
					return fail("桌台不能并台");
				}
			}
			JSONArray orders = Store.list("orders");
			for (String id : ids) {
				JSONObject t = Store.table(id);
				JSONObject o = Store.currentOrder(id);
				// The merged order's dishes and amounts join the kept order, and the merged order
				// is then dropped from the orders list, found by reference.
				if (o != null) {
					JSONArray dishes = o.getJSONArray("orderinfor");
					for (int i = 0; i < dishes.length(); i++) {
						ko.getJSONArray("orderinfor").put(dishes.get(i));
					}
					for (String k : new String[] { "totals", "total", "teacost", "servicescost" }) {
						ko.put(k, Store.money(ko.optDouble(k, 0) + o.optDouble(k, 0)));
					}
					for (int i = 0; i < orders.length(); i++) {
						if (orders.get(i) == o) {
							orders.remove(i);
						}
					}
				}
				// People are added to the kept order and the kept table even when the merged table
				// had no current order.
				ko.put("peoplenumber", ko.optInt("peoplenumber") + t.optInt("peoplenumber"));
				keep.put("peoplenumber", keep.optInt("peoplenumber") + t.optInt("peoplenumber"));
				empty(t);
			}
			return ok("并台成功");
		});
		s.route("app", "oldsiteorder/index/yudingzhanwei", r -> {
			long at = Long.parseLong(r.p("usetime", "0"));
			JSONObject o = Store.order(r.p("ordercode", ""));
			JSONObject t = Store.table(r.p("dinnertableid", ""));
			// Only a booking (ordertype 1) can hold a table, and only a table that is free at that
			// time apart from its own booking.
			if (o == null || o.optInt("ordertype") != 1 || t == null
					|| !freeAt(t, at, o.optString("ordercode"))) {
				return fail("该桌台不可预订");
			}
			seat(o, t);
			o.put("starttime", String.valueOf(at)).put("orderstate", 3);
			t.put("state", 3);
			return ok("选桌成功");
		});
	}

	/** A table list as OrderTableShow reads it: floors, rooms and the tables that keep accepts. */
	static JSONObject tables(Predicate<JSONObject> keep) throws Exception {
		// Tables keep their store order; floors and rooms are sent whole.
		JSONArray list = new JSONArray();
		JSONArray all = Store.list("tables");
		for (int i = 0; i < all.length(); i++) {
			if (keep.test(all.getJSONObject(i))) {
				list.put(all.getJSONObject(i));
			}
		}
		JSONObject datas = new JSONObject().put("floor", Store.list("floors"))
				.put("roomtype", Store.list("rooms")).put("dinnertable", list);
		return new JSONObject().put("state", 1).put("datas", datas);
	}

	/**
	 * Free at the time: an empty table (state 1, as submitdinnertable takes it; a table holds one
	 * current order) with no other booking on it near the time.
	 */
	static boolean freeAt(JSONObject t, long at, String ordercode) {
		// Any state other than 1 makes the table not free, whatever the time.
		if (t.optInt("state") != 1) {
			return false;
		}
		JSONArray orders = Store.list("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.optJSONObject(i);
			int os = o.optInt("orderstate");
			// Another pending booking (orderstate 0 or 3) on this table within CLASH of the time
			// blocks it, in the units of starttime. A booking starting 5000 later blocks it; one
			// starting 8000 later does not.
			if (o.optInt("ordertype") == 1 && (os == 0 || os == 3)
					&& t.optString("dinnertableid").equals(o.optString("dinnertableid"))
					&& !o.optString("ordercode").equals(ordercode)
					&& Math.abs(at - o.optLong("starttime")) < CLASH) {
				return false;
			}
		}
		return true;
	}

	/** The order's line of this food: not retreated, and held (for call-up) or not held. */
	static JSONObject dish(StubServer.Req r, String foodid, boolean held) {
		JSONObject o = Store.order(r.p("ordercode", ""));
		JSONArray dishes = o == null ? new JSONArray() : o.optJSONArray("orderinfor");
		// The first matching line is returned, unlike quitfoods, which keeps the last.
		for (int i = 0; i < dishes.length(); i++) {
			JSONObject d = dishes.optJSONObject(i);
			if (d.optString("foodid").equals(foodid) && d.optInt("retreatstate") != 1
					&& (d.optInt("datailcallup") == 2) == held) {
				return d;
			}
		}
		return null;
	}

	/** The count field (the fourth) of a dish parameter, or -1. */
	static int count(String[] f) {
		// A missing fourth field, or one that is not a whole number, gives -1, which every caller
		// rejects as below 1.
		try {
			return Integer.parseInt(f[3].trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Returns one more than the largest line id in any order. For example, ids 7 and 12 give "13",
	 * no lines give "1", and ids that are not numbers count as 0.
	 */
	static String nextDishId() {
		long max = 0;
		JSONArray orders = Store.list("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONArray dishes = orders.optJSONObject(i).optJSONArray("orderinfor");
			for (int j = 0; dishes != null && j < dishes.length(); j++) {
				max = Math.max(max, dishes.optJSONObject(j).optLong("id"));
			}
		}
		return String.valueOf(max + 1);
	}
}
