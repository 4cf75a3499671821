/*
 * Stand-in back end (stubs/server): the tables area (site app). The table home (floors, rooms
 * and tables with their current states), the table operations with the state moves they allow
 * (a refused move answers state 0 and a msg), a table's current order, booking cancellation,
 * the WeChat unbind notice (site weixin, recorded in "weixincancels"), and the version check
 * with its download (the data file's "version").
 */
package stub.server;

import static stub.server.Store.fail;
import static stub.server.Store.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TablesApi {
	public static void register(StubServer s) {
		s.route("app", "floorroomtypedinnertable/index/indexd", r -> {
			JSONArray tables = new JSONArray();
			JSONArray all = Store.list("tables");
			for (int i = 0; i < all.length(); i++) {
				tables.put(Store.tableView(all.getJSONObject(i)));
			}
			JSONObject datas = new JSONObject().put("floor", Store.list("floors"))
					.put("roomtype", Store.list("rooms")).put("dinnertable", tables);
			return new JSONObject().put("state", 1).put("datas", datas);
		});
		// Open (0) an empty table with its people, or un-open (1) an opened one. Opening an
		// opened table again succeeds, as a retried submit does.
		s.route("app", "projectwrite/dinnertable/dinnertablestate", r -> {
			boolean open = "0".equals(r.p("state"));
			int people = open ? Integer.parseInt(r.p("peoplenumber", "0")) : 0;
			JSONObject t = Store.table(r.p("dinnertableid", ""));
			if (t == null || t.getInt("state") != 0 && t.getInt("state") != (open ? 1 : 0) || (open && people < 1)) {
				return fail(open ? "该桌台不能开台" : "该桌台不能撤台");
			}
			t.put("state", open ? 0 : 1).put("peoplenumber", people)
					.put("starttime", open ? String.valueOf(Store.now()) : "0");
			return ok();
		});
		// People of an opened, dining or empty table; the tea fee and amount due go to its order.
		s.route("app", "projectwrite/dinnertable/modifydinnertablepeople", r -> {
			JSONObject t = Store.table(r.p("dinnertableid", ""));
			int people = Integer.parseInt(r.p("peoplenumber", "0"));
			if (t == null || t.getInt("state") > 2 || people < 1) {
				return fail("该桌台不能修改人数");
			}
			t.put("peoplenumber", people);
			JSONObject o = Store.currentOrder(t.getString("dinnertableid"));
			if (o != null) {
				o.put("peoplenumber", people).put("teacost", Store.money(Double.parseDouble(r.p("teacost"))))
						.put("totals", Store.money(Double.parseDouble(r.p("totals"))));
			}
			return ok();
		});
		move(s, "projectwrite/dinnertable/dinnertableclear", "清台", 1, 5);
		move(s, "projectwrite/dinnertable/dinnertableprenode", "预结", 6, 2);
		move(s, "projectwrite/dinnertable/dinnertableclearorder", "清单", 5, 6);
		move(s, "projectwrite/dinnertable/dinnertablerepair", "维修", 7, 1);
		move(s, "projectwrite/dinnertable/dinnertablerecovery", "恢复", 1, 7);
		move(s, "projectwrite/dinnertable/dinnertableundoorder", "撤单", 2, 6);
		move(s, "projectwrite/dinnertable/dinnertableclearbind", "解绑", 1, 11);
		move(s, "orders/index/clearhistoryorder", "还原", 1, 1, 11);
		s.route("app", "orders/index/dinnertableorder", r -> {
			JSONObject o = Store.currentOrder(r.p("dinnertableid", ""));
			if (o == null) {
				return fail("该桌台没有订单");
			}
			return ok().put("ordercode", o.getString("ordercode"))
					.put("orders", new JSONArray().put(orderView(o)));
		});
		// Cancels a booking that is not yet dining and frees its table.
		s.route("app", "projectwrite/orders/cancelorder", r -> {
			JSONObject o = Store.order(r.p("ordercode", ""));
			if (o == null || o.getInt("ordertype") != 1 || (o.getInt("orderstate") != 0
					&& o.getInt("orderstate") != 3)) {
				return fail("该订单不能取消预订");
			}
			o.put("orderstate", 4);
			JSONObject t = Store.table(o.getString("dinnertableid"));
			if (t != null && t.getInt("state") == 3) {
				t.put("state", 1);
			}
			return ok();
		});
		s.open("weixin", "OrderList/MSDcancelorder", r -> {
			if (Store.table(r.p("tableid", "")) == null
					|| !Store.merchant().getString("merchantsid").equals(r.p("shopid"))) {
				return fail("桌台不存在");
			}
			Store.list("weixincancels").put(new JSONObject().put("tableid", r.p("tableid"))
					.put("shopid", r.p("shopid")).put("time", String.valueOf(Store.now())));
			return ok();
		});
		s.open("app", "utiltool/index/getVer", r -> {
			JSONObject v = Store.data.optJSONObject("version");
			return v == null ? fail("没有版本信息")
					: new JSONObject().put("state", "1").put("Ver", new JSONArray().put(v));
		});
		// The package that version.file names: a small file made from the version record.
		s.open("app", "download", r -> {
			JSONObject v = Store.data.optJSONObject("version");
			if (v == null || !v.getString("file").endsWith(r.path)) {
				return fail("文件不存在");
			}
			return ("stand-in package " + v.getString("ver")).getBytes("UTF-8");
		});
	}

	/** A table action allowed only from the given states; to 1 (empty) also clears the people. */
	private static void move(StubServer s, String key, String name, int to, int... from) {
		s.route("app", key, r -> {
			JSONObject t = Store.table(r.p("dinnertableid", ""));
			int state = t == null ? -1 : t.getInt("state");
			if (java.util.Arrays.stream(from).noneMatch(f -> f == state)) {
				return fail("该桌台当前状态不能" + name);
			}
			String id = t.getString("dinnertableid");
			// Clearing the bill settles the table's order; restoring cancels the orders on it.
			JSONObject o;
			while ((name.equals("清单") || name.equals("还原")) && (o = Store.currentOrder(id)) != null) {
				o.put("orderstate", name.equals("清单") ? 2 : 4);
			}
			t.put("state", to);
			if (to == 1) {
				t.put("peoplenumber", 0).put("starttime", "0");
			}
			return ok();
		});
	}

	/** An order as the app reads it (dinnertableorder's orders[0]). */
	public static JSONObject orderView(JSONObject o) throws JSONException {
		JSONObject v = new JSONObject(o.toString());
		// The floor and room of the order's table (OrderOneInfo reads them as ints).
		JSONObject t = Store.table(o.optString("dinnertableid"));
		v.put("floorid", t == null ? 0 : t.optInt("floorid")).put("roomid", t == null ? 0 : t.optInt("roomid"));
		return v;
	}
}
