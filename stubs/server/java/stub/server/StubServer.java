/*
 * Stand-in for the app's back end (not the real one): one JDK HttpServer that serves every site
 * the app calls. Its host names resolve through the hosts file passed as -Djdk.net.hosts.file
 * (stubs/hosts), and it listens on the address of app.prod-host.example, port 80, behind
 * RawFront (which mends raw request lines and the Set-Cookie spelling for the app's client).
 *
 * How it works:
 * - Site = first label of the Host header: app, member, jiaofuwu, paidui, msg, jc, weixin, www
 *   (prod-host and test-host alike).
 * - Route key: on site "app" with an m= parameter, "m/c/a" (paths /?m=.. and /index.php?m=..
 *   alike); otherwise the s= parameter without its leading "/" (paidui: "Api/Paidui/shopLists");
 *   otherwise the path without its leading "/" (member: "mscordertest.php", weixin:
 *   "OrderList/MSDcancelorder"). A key that matches no route exactly goes to the longest route
 *   key k for which it starts with k + "/" (jiaofuwu: "Callservice/countServe" gets
 *   "Callservice/countServe/mid/1001/quanpinyin/x.html"; read the rest from Req.path).
 * - Area classes (LoginApi, TablesApi, ...) register their routes in their static method
 *   register(StubServer), which start() calls for each. Use route() for endpoints that need
 *   the login session (on site app a request without one gets {"state":"0","msg":"用户未登陆"})
 *   and open() for endpoints that don't (other sites check their own tokens or ids).
 * - A Handler returns a JSONObject or JSONArray (sent as JSON), a String (sent as an HTML page)
 *   or a byte[] (a download). It runs while holding the lock on Store, so it may read and change
 *   the state freely. Unknown routes answer {"state":0,"msg":"未知接口 <key>"}.
 * - Req: query parameters (URL-decoded), form parameters of real form bodies
 *   (application/x-www-form-urlencoded that parse as key=value pairs; the app's usual POSTs carry
 *   a junk body that is ignored), the session's waiter (Store waiter record) and setCookie().
 *
 * Start alone: MAVEN_OPTS=-Djdk.net.hosts.file=stubs/hosts mvn -q test-compile exec:java
 *   -Dexec.mainClass=stub.server.StubServer -Dexec.classpathScope=test
 * In tests: StubServer.start(); StubServer.reset();
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StubServer {
	public static final String SESSION = "PHPSESSID";
	public static final String NOT_LOGGED_IN = "{\"state\":\"0\",\"msg\":\"用户未登陆\"}";

	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** One request as a handler sees it. */
	public static class Req {
		public String site, key, path, method;
		public final Map<String, String> query = new HashMap<String, String>();
		public final Map<String, String> form = new HashMap<String, String>();
		/** The waiter record (Store) of the request's session, or null. */
		public JSONObject user;
		String cookie;

		/** A query parameter, else a form parameter, else null. */
		public String p(String name) {
			String v = query.get(name);
			return v != null ? v : form.get(name);
		}

		public String p(String name, String def) {
			String v = p(name);
			return v != null ? v : def;
		}

		/** Sends "Set-Cookie: value" with the reply. */
		public void setCookie(String value) {
			cookie = value;
		}
	}

	private static HttpServer server;
	private static final Map<String, Handler> routes = new HashMap<String, Handler>();
	private static final Map<String, Boolean> needsLogin = new HashMap<String, Boolean>();
	/** Session id -> username. */
	static final Map<String, String> sessions = new HashMap<String, String>();

	/** Starts the server once per JVM (class loader); later calls do nothing. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		Store.load();
		StubServer core = new StubServer();
		LoginApi.register(core);
		TablesApi.register(core);
		OrderingApi.register(core);
		CheckApi.register(core);
		OrdersApi.register(core);
		TakeawayApi.register(core);
		QueueApi.register(core);
		PersonalApi.register(core);
		InetAddress addr = InetAddress.getByName("app.prod-host.example");
		server = HttpServer.create(new InetSocketAddress(addr, 0), 50);
		server.createContext("/", StubServer::serve);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		// Port 80 is RawFront, which hands each request to this server.
		RawFront.start(addr, 80, server.getAddress());
	}

	/** Reloads the state from the data file and ends every session. */
	public static void reset() {
		synchronized (Store.class) {
			Store.load();
			sessions.clear();
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in listening on " + server.getAddress().getAddress() + ":80");
	}

	/** Registers an endpoint that needs the login session. */
	public void route(String site, String key, Handler h) {
		routes.put(site + " " + key, h);
		needsLogin.put(site + " " + key, true);
	}

	/** Registers an endpoint that works without a session. */
	public void open(String site, String key, Handler h) {
		routes.put(site + " " + key, h);
		needsLogin.put(site + " " + key, false);
	}

	/** Starts a session for the waiter, or keeps the one the request already carries. */
	public static void login(Req r, JSONObject waiter) {
		String name = waiter.optString("username");
		if (r.user != null && name.equals(r.user.optString("username"))) {
			return;
		}
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, name);
		r.user = waiter;
		r.setCookie(SESSION + "=" + id + "; path=/");
	}

	/** Whether the user has a session. */
	public static boolean hasSession(String username) {
		synchronized (Store.class) {
			return sessions.containsValue(username);
		}
	}

	/** Ends every session of the user. */
	public static void logout(String username) {
		sessions.values().removeIf(username::equals);
	}

	private static void serve(HttpExchange ex) {
		try {
			Req r = new Req();
			r.method = ex.getRequestMethod();
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host;
			r.site = host.contains(".") ? host.substring(0, host.indexOf('.')) : host;
			r.path = ex.getRequestURI().getRawPath();
			parse(ex.getRequestURI().getRawQuery(), r.query);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (body.length > 0 && type != null && type.startsWith("application/x-www-form-urlencoded")) {
				String text = new String(body, StandardCharsets.UTF_8);
				// Volley ends its form bodies with "&".
				if (text.matches("[^=&:/]+=[^&]*(&[^=&]+=[^&]*)*&?")) {
					parse(text, r.form);
				}
			}
			String m = r.query.get("m");
			String pathKey = r.path.startsWith("/") ? r.path.substring(1) : r.path;
			if ("app".equals(r.site) && m != null) {
				r.key = m + "/" + r.query.get("c") + "/" + r.query.get("a");
			} else if (r.query.containsKey("s")) {
				r.key = r.query.get("s").replaceFirst("^/", "");
			} else {
				r.key = pathKey;
			}
			Object out;
			synchronized (Store.class) {
				String cookie = ex.getRequestHeaders().getFirst("Cookie");
				if (cookie != null) {
					for (String pair : cookie.split(";")) {
						String[] kv = pair.trim().split("=", 2);
						if (kv.length == 2 && kv[0].equals(SESSION) && sessions.containsKey(kv[1])) {
							r.user = Store.waiter(sessions.get(kv[1]));
						}
					}
				}
				String route = find(r.site, r.key);
				if (route == null) {
					out = new JSONObject().put("state", 0).put("msg", "未知接口 " + r.key);
				} else if (needsLogin.get(route) && "app".equals(r.site) && r.user == null) {
					out = NOT_LOGGED_IN;
				} else {
					out = routes.get(route).handle(r);
				}
			}
			byte[] bytes;
			String ctype;
			if (out instanceof byte[]) {
				bytes = (byte[]) out;
				ctype = "application/octet-stream";
			} else if (out instanceof String && out != NOT_LOGGED_IN) {
				bytes = ((String) out).getBytes(StandardCharsets.UTF_8);
				ctype = "text/html; charset=utf-8";
			} else {
				bytes = String.valueOf(out).getBytes(StandardCharsets.UTF_8);
				ctype = "application/json; charset=utf-8";
			}
			ex.getResponseHeaders().set("Content-Type", ctype);
			if (r.cookie != null) {
				ex.getResponseHeaders().add("Set-Cookie", r.cookie);
			}
			ex.sendResponseHeaders(200, bytes.length);
			OutputStream os = ex.getResponseBody();
			os.write(bytes);
			os.close();
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** The registered route ("site key") for a key: exact, else the longest route key k with key = k + "/...". */
	private static String find(String site, String key) {
		String best = null;
		for (String route : routes.keySet()) {
			String routeKey = route.substring(route.indexOf(' ') + 1);
			if (!route.startsWith(site + " ")) {
				continue;
			}
			if (routeKey.equals(key)) {
				return route;
			}
			if (key.startsWith(routeKey + "/") && (best == null || route.length() > best.length())) {
				best = route;
			}
		}
		return best;
	}

	private static void parse(String raw, Map<String, String> into) throws Exception {
		if (raw == null) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			into.put(URLDecoder.decode(kv[0], "UTF-8"),
					kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
