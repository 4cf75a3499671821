/*
 * Stand-in back end (stubs/server): the queue (site paidui, replies {"code", "data"}) and the
 * push relay the app posts queue messages to (site msg, replies {"state"}).
 *
 * Data (seed.json): queuerules {gzbh:int, name, rsfwq, rsfwz, tzzs, ghcs}; queue, the customers
 * waiting now {id, qcode, gzbh, lxr, sjh, lxrbh, osname, devicetoken, waited: minutes waited when
 * the data was loaded, huifu: the customer's answer in their own app, 0 none yet, 1 coming, 2 keep
 * my place}; queueswitch: 1 open, 2 closed. Pushes the relay accepts are kept in "pushes".
 * Every paidui call but the rule list carries token = MD5 hex of its other parameters (s and
 * token left out) as "k=v" pairs sorted by key and joined with "&"; a wrong one is refused.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

public class QueueApi {
	public static void register(StubServer s) {
		s.open("paidui", "Api/Paidui/shopGuizeList", r -> {
			if (!shop(r)) {
				return fail(0, "商家不存在");
			}
			JSONArray rules = new JSONArray();
			JSONArray all = Store.list("queuerules");
			for (int i = 0; i < all.length(); i++) {
				JSONObject g = new JSONObject(all.getJSONObject(i).toString());
				rules.put(g.put("paidui_now", waiting(g.optString("gzbh"), null).length()));
			}
			return new JSONObject().put("code", 1).put("data", rules);
		});
		s.open("paidui", "Api/Paidui/shopLists", r -> {
			JSONObject bad = checked(r);
			return bad != null ? bad : new JSONObject().put("code", 1).put("data", waiting(r.p("gzbh"), null));
		});
		s.open("paidui", "Api/Paidui/shopSearch", r -> {
			JSONObject bad = checked(r);
			return bad != null ? bad : new JSONObject().put("code", 1).put("data", waiting(null, r.p("word", "")));
		});
		s.open("paidui", "Api/Paidui/huifuSel", r -> {
			if (!signed(r)) {
				return fail(0, "token错误");
			}
			JSONObject q = Store.find("queue", "id", r.p("paiduiid"));
			return q == null ? fail(0, "排号不存在") : new JSONObject().put("code", 1)
					.put("data", new JSONObject().put("huifu", q.optInt("huifu")));
		});
		s.open("paidui", "Api/Paidui/shopUpdate", r -> {
			JSONObject bad = checked(r);
			if (bad != null || !r.p("status", "").matches("finish|pass")) {
				return bad != null ? bad : fail(0, "状态错误");
			}
			JSONArray queue = Store.list("queue");
			for (int i = 0; i < queue.length(); i++) {
				if (queue.getJSONObject(i).optString("id").equals(r.p("paiduiid"))) {
					queue.remove(i);
					return new JSONObject().put("code", 1);
				}
			}
			return fail(-1, "该号已不在队列中");
		});
		s.open("paidui", "Api/Paidui/shopPaiduiSwitch", r -> {
			JSONObject bad = checked(r);
			if (bad != null || !r.p("status", "").matches("1|2")) {
				return bad != null ? bad : fail(0, "状态错误");
			}
			Store.data.put("queueswitch", Integer.parseInt(r.p("status")));
			return new JSONObject().put("code", 1);
		});
		StubServer.Handler relay = r -> {
			if (!"unicast".equals(r.p("a")) || r.p("device_tokens", "").isEmpty()
					|| !r.p("action", "").matches("queue_\\w+:[^:]+:[^:]+")) {
				return new JSONObject().put("state", 0).put("msg", "推送参数错误");
			}
			Store.list("pushes").put(new JSONObject(r.form).put("relay", r.key));
			return new JSONObject().put("state", 1);
		};
		s.open("msg", "mscand.php", relay);
		s.open("msg", "mscios.php", relay);
	}

	/** The refusal of a request that is not the shop's or not signed, else null. */
	static JSONObject checked(StubServer.Req r) throws Exception {
		return !signed(r) ? fail(0, "token错误") : !shop(r) ? fail(0, "商家不存在") : null;
	}

	static boolean shop(StubServer.Req r) {
		return Store.merchant().optString("merchantsid").equals(r.p("ctbh"));
	}

	static boolean signed(StubServer.Req r) throws Exception {
		Map<String, String> p = new TreeMap<String, String>(r.query);
		p.remove("s");
		String token = p.remove("token");
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet()) {
			sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		}
		return Store.md5(sb.toString()).equals(token);
	}

	static JSONObject fail(int code, String msg) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	/** Customers waiting for rule gzbh (any rule if null) whose number, name or phone hold word. */
	static JSONArray waiting(String gzbh, String word) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray queue = Store.list("queue");
		long now = Store.now();
		for (int i = 0; i < queue.length(); i++) {
			JSONObject q = queue.getJSONObject(i);
			if (!q.has("addtime")) {
				q.put("addtime", String.valueOf(now - q.optLong("waited") * 60));
			}
			if ((gzbh != null && !gzbh.equals(q.optString("gzbh"))) || (word != null && !q.optString("qcode")
					.contains(word) && !q.optString("lxr").contains(word) && !q.optString("sjh").contains(word))) {
				continue;
			}
			JSONObject row = new JSONObject();
			for (String k : new String[] { "id", "qcode", "gzbh", "lxr", "sjh", "lxrbh", "osname",
					"devicetoken", "addtime" }) {
				row.put(k, q.optString(k));
			}
			out.put(row.put("waittime", String.valueOf((now - q.getLong("addtime")) / 60)));
		}
		return out;
	}
}
