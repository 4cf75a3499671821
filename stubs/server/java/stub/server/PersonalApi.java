/*
 * Stand-in back end (stubs/server): the personal tab's password change (site app; the passwords
 * come in a form body), the polling service's two polls (site member) and the help pages (site
 * www, plain pages).
 *
 * Polls carry employerid (the merchant id) and token = characters 8 to 24 of the MD5 hex of the
 * app's key followed by employerid; a wrong one is refused. mscordertest.php reports the data key
 * "orderpoll" that OrderingApi sets ("1" new order, "2" added dishes) and clears it;
 * msccallservice.php reports each waiting customer call (customercalls, type1 0) once, marking
 * it "polled".
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalApi {
	/** The key RequestServer signs its polls with. */
	static final String POLL_KEY = "YOUR_TOKEN_KEY";

	public static void register(StubServer s) {
		s.route("app", "projectwrite/member/modifypassword", r -> {
			JSONObject w = Store.waiter(r.p("username", ""));
			if (w == null) {
				return new JSONObject().put("state", 0).put("msg", "用户不存在");
			}
			// The passwords are read from the POST body only, never from the URL.
			if (!w.optString("password").equals(r.form.get("oldpassword"))) {
				return new JSONObject().put("state", 0).put("msg", "原密码错误");
			}
			if (r.form.getOrDefault("newpassword", "").isEmpty()) {
				return new JSONObject().put("state", 0).put("msg", "新密码不能为空");
			}
			w.put("password", r.form.get("newpassword"));
			return new JSONObject().put("state", 1).put("msg", "修改成功");
		});
		s.open("member", "mscordertest.php", r -> {
			if (!signed(r)) {
				return new JSONObject().put("state", 0).put("msg", "token错误");
			}
			String news = Store.data.optString("orderpoll");
			Store.data.remove("orderpoll");
			return new JSONObject().put("state", 1).put("data", news);
		});
		s.open("member", "msccallservice.php", r -> {
			if (!signed(r)) {
				return new JSONObject().put("state", 0).put("msg", "token错误");
			}
			JSONArray out = new JSONArray();
			JSONArray calls = Store.list("customercalls");
			for (int i = 0; i < calls.length(); i++) {
				JSONObject c = calls.getJSONObject(i);
				if (c.optInt("type1") == 0 && !c.optBoolean("polled")) {
					c.put("polled", true);
					out.put(new JSONObject().put("type2", c.optInt("type2")).put("tablename", c.optString("tablename")));
				}
			}
			return new JSONObject().put("state", 1).put("data", out);
		});
		s.open("www", "help", r -> {
			String name = r.key.substring(r.key.lastIndexOf('/') + 1);
			String title = name.startsWith("wenti") ? "常见问题" : name.startsWith("fuwu") ? "软件使用许可协议" : null;
			if (title == null) {
				return "<html><body>页面不存在</body></html>";
			}
			return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
					+ Store.merchant().optString("merchantsname") + "</p></body></html>";
		});
	}

	/** True when the poll's token fits its employerid and the employerid is the shop's. */
	static boolean signed(StubServer.Req r) throws Exception {
		String mid = r.p("employerid", "");
		return mid.equals(Store.merchant().optString("merchantsid"))
				&& Store.md5(POLL_KEY + mid).substring(8, 24).equals(r.p("token"));
	}
}
