/*
 * Stand-in back end (stubs/server): the licence check, which always refuses, and the waiter's
 * login, logout and push-device registration (site app).
 */
package stub.server;

import org.json.JSONObject;

public class LoginApi {
	public static void register(StubServer s) {
		// The machine-code check and the registration code: no machine is ever authorized.
		s.open("app", "checkmachinecode/check/checkd", r -> new JSONObject().put("state", 0)
				.put("msg", r.p("regcode") == null ? "本机未授权" : "注册码无效"));
		s.open("app", "merchantsmember/login/logind", r -> {
			JSONObject w = Store.waiter(r.p("username", ""));
			if (w == null || !w.optString("password").equals(r.p("password"))) {
				return new JSONObject().put("state", 0).put("msg", "用户名或密码错误");
			}
			StubServer.login(r, w);
			JSONObject m = Store.merchant();
			JSONObject info = new JSONObject(w.toString());
			info.remove("password");
			info.put("merchantsid", m.getString("merchantsid"));
			// state first, as the string "1": the app's re-login looks for {"state":"1","
			return new JSONObject().put("state", "1").put("msg", "登录成功").put("merchanterinfo", info)
					.put("merchantsid", m.getString("merchantsid"))
					.put("merchantsname", m.getString("merchantsname"))
					.put("employerareaen", m.getString("employerareaen"))
					.put("foodupdate", m.optInt("foodupdate"));
		});
		// The app clears its cookie as it logs out, so the user comes from the parameters.
		s.open("app", "merchantsmember/login/logout", r -> {
			String name = r.p("username", "");
			if (Store.waiter(name) == null
					|| !Store.merchant().getString("merchantsid").equals(r.p("employerid"))) {
				return new JSONObject().put("state", 0).put("msg", "用户不存在");
			}
			StubServer.logout(name);
			return new JSONObject().put("state", 1).put("msg", "退出成功");
		});
		s.open("app", "merchantsmember/index/registdevice", r -> {
			JSONObject w = Store.waiter(r.p("username", ""));
			if (w == null || r.p("devicetoken", "").isEmpty()) {
				return new JSONObject().put("state", 0).put("msg", "注册失败");
			}
			w.put("devicetoken", r.p("devicetoken")).put("osname", r.p("osname", ""));
			return new JSONObject().put("state", 1);
		});
	}
}
