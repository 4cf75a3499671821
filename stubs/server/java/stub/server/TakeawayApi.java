/*
 * Stand-in back end (stubs/server): takeaway order actions, sell-off (沽清) and the customers'
 * service calls (site jiaofuwu).
 *
 * A takeaway order (ordertype 2) moves by its trackingstate: "1" untreated, confirm → "2"
 * preparing (orderstate 1), meal ready → "3" unclaimed, courier claim → "4" claimed (waitername,
 * waitertel: the courier), pickup code → orderstate 2 done; cancel (untreated only) → orderstate 4.
 * Keys this area adds to the order record: takefoodcode (the pickup code), lat, lng (the
 * courier's last position). The app sends a claim and a pickup check again on each location fix,
 * so a repeat by the same courier or with the right code is answered as a success again.
 *
 * Sell-off: a food's foodstate "1" is on sale, "0" sold out (as the app reads it).
 * Service calls (data key customercalls): {id, uid, mid, tableid, tablename, floorname,
 * quanpinyin, createdate, modifytime, type1 (0 waiting, 1 done), type2 (1 water, 2 tissues,
 * 3 waiter, 4 bill)}; setServe type1/1 (now) and 3 (ignore) close the call, 2 (later) keeps it
 * waiting. Replies there are {"S":0,"T":...}.
 */
package stub.server;

import static stub.server.Store.fail;
import static stub.server.Store.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TakeawayApi {
	public static void register(StubServer s) {
		s.route("app", "projectwrite/orders/takeawayfood", r -> {
			JSONObject o = takeaway(r);
			if (o == null || o.optInt("orderstate") != 0 || !"1".equals(track(o))) {
				return fail("订单不存在或已处理");
			}
			String pay = o.optString("paystate");
			if ((pay.endsWith("8") || pay.endsWith("6")) && o.optInt("onlinepaystate") != 1) {
				return fail("该订单未支付");
			}
			o.put("trackingstate", "2").put("orderstate", 1);
			return ok(null);
		});
		s.route("app", "projectwrite/orders/tracklatlog", r -> {
			JSONObject o = takeaway(r);
			String to = r.p("trackstate", "");
			if (o == null || o.optInt("orderstate") != 1) {
				return fail("订单不存在或未确认");
			}
			if ("3".equals(to)) {
				if (!"2".equals(track(o))) {
					return fail("订单不在备餐中");
				}
				o.put("trackingstate", "3");
				return ok(null);
			}
			String name = r.p("waitername", "");
			String tel = r.p("waitertel", "");
			if (!"4".equals(to) || name.isEmpty() || tel.isEmpty()) {
				return fail("参数错误");
			}
			if (!"3".equals(track(o)) && !("4".equals(track(o)) && tel.equals(o.optString("waitertel")))) {
				return fail("订单已被认领");
			}
			o.put("trackingstate", "4").put("waitername", name).put("waitertel", tel)
					.put("lat", r.p("lat", "0")).put("lng", r.p("lng", "0"));
			return ok(null);
		});
		s.route("app", "projectwrite/orders/checktakefoodcode", r -> {
			JSONObject o = takeaway(r);
			if (o == null || !"4".equals(track(o))) {
				return fail("订单未认领");
			}
			if (!o.optString("takefoodcode").equals(r.p("takefoodcode"))) {
				return fail("取餐码错误");
			}
			o.put("orderstate", 2).put("lat", r.p("lat", "0")).put("lng", r.p("lng", "0"));
			return ok(null);
		});
		s.route("app", "projectwrite/orders/canceltakeawayorder", r -> {
			JSONObject o = takeaway(r);
			if (o == null || o.optInt("orderstate") != 0 || !"1".equals(track(o))) {
				return fail("订单已处理，不能取消");
			}
			o.put("orderstate", 4);
			return ok(null);
		});

		s.route("app", "foods/index/notfoodslist", r -> {
			JSONArray out = new JSONArray();
			JSONArray foods = Store.list("foods");
			for (int i = 0; i < foods.length(); i++) {
				JSONObject f = foods.getJSONObject(i);
				if ("0".equals(f.optString("foodstate"))) {
					JSONObject c = Store.find("foods_category", "foodtypeid", f.opt("foodtypeid"));
					out.put(new JSONObject(f.toString()).put("foodtypename", c == null ? "" : c.optString("foodtypename")));
				}
			}
			return ok(null).put("foods", out);
		});
		s.route("app", "projectwrite/foods/setnotfoods", r -> {
			JSONObject f = Store.find("foods", "foodid", r.p("foodid", ""));
			String state = r.p("foodstate", "");
			if (f == null || !state.matches("[01]")) {
				return fail("菜品不存在");
			}
			f.put("foodstate", state);
			return ok(null);
		});

		s.open("jiaofuwu", "Callservice/countServe", r -> {
			JSONArray calls = calls(r);
			if (calls == null) {
				return noShop();
			}
			int n = 0;
			for (int i = 0; i < calls.length(); i++) {
				n += calls.getJSONObject(i).optInt("type1") == 0 ? 1 : 0;
			}
			return new JSONObject().put("S", 0).put("T", new JSONObject().put("cn", String.valueOf(n)));
		});
		s.open("jiaofuwu", "Callservice/appList", r -> {
			JSONArray calls = calls(r);
			if (calls == null) {
				return noShop();
			}
			JSONArray out = new JSONArray();
			for (int i = 0; i < calls.length(); i++) {
				if (calls.getJSONObject(i).optInt("type1") == 0) {
					out.put(calls.getJSONObject(i));
				}
			}
			return new JSONObject().put("S", 0).put("T", out);
		});
		s.open("jiaofuwu", "Callservice/setServe", r -> {
			JSONArray calls = calls(r);
			if (calls == null) {
				return noShop();
			}
			String sid = seg(r.path, "sid");
			String type = seg(r.path, "type1");
			int result = 0;
			for (int i = 0; i < calls.length(); i++) {
				JSONObject c = calls.getJSONObject(i);
				if (c.optString("id").equals(sid) && c.optInt("type1") == 0 && type != null
						&& type.matches("[123]")) {
					c.put("type1", "2".equals(type) ? 0 : 1).put("modifytime", String.valueOf(Store.now()));
					result = 1;
				}
			}
			return new JSONObject().put("S", 0).put("T", new JSONObject().put("result", result));
		});
	}

	/** The takeaway order named by the request's ordercode, or null. */
	private static JSONObject takeaway(StubServer.Req r) {
		JSONObject o = Store.order(r.p("ordercode", ""));
		return o != null && o.optInt("ordertype") == 2 ? o : null;
	}

	/** The order's trackingstate, "1" when empty (as the app reads it). */
	private static String track(JSONObject o) {
		String t = o.optString("trackingstate");
		return t.isEmpty() ? "1" : t;
	}

	/** The shop's calls, or null when the path's mid and quanpinyin are not the shop's. */
	private static JSONArray calls(StubServer.Req r) throws Exception {
		JSONObject m = Store.merchant();
		if (!m.getString("merchantsid").equals(seg(r.path, "mid"))
				|| !m.getString("employerareaen").equals(seg(r.path, "quanpinyin"))) {
			return null;
		}
		JSONArray out = new JSONArray();
		JSONArray all = Store.list("customercalls");
		for (int i = 0; i < all.length(); i++) {
			if (m.getString("merchantsid").equals(all.getJSONObject(i).optString("mid"))) {
				out.put(all.getJSONObject(i));
			}
		}
		return out;
	}

	/** The value after "/name/" in a path like .../mid/1001/quanpinyin/x.html, without ".html". */
	private static String seg(String path, String name) {
		Matcher m = Pattern.compile("/" + name + "/([^/]+?)(\\.html)?(/|$)").matcher(path);
		return m.find() ? m.group(1) : null;
	}

	private static JSONObject noShop() throws Exception {
		return new JSONObject().put("S", 1).put("T", "商户不存在");
	}
}
