// Stand-in for the passport server (a game's server, not rebuilt here): a loopback HTTPS server
// that keeps its users in memory and answers sign-ins the way CometPassport.processSignin checks
// them. The manifest's TXWY_PASSPORT_HOST points at it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class PassportServer {
	static class User {
		int uid;
		String name;
		String password;
		String sid = UUID.randomUUID().toString().replace("-", "");
	}

	private final HttpsServer server;
	private final String appKey;
	private final Map<String, User> byName = new HashMap<String, User>();
	private final Map<String, User> byDevice = new HashMap<String, User>();

	public PassportServer(int port, String appKey) throws Exception {
		this.appKey = appKey;
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(loopbackTls()));
		server.createContext("/", this::handle);
	}

	/** TLS with the build's loopback key, the one that javax.net.ssl.trustStore names. */
	public static SSLContext loopbackTls() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
		keys.load(in, password);
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = parse(path.equals("/api/third")
				? exchange.getRequestURI().getRawQuery() : read(exchange.getRequestBody()));
		if (path.equals("/api/third")) {
			// a third-party sign-in: its user, made on first use, goes back as a sid
			User user = userNamed(form.get("t") + "_" + form.get("device_id"), null);
			exchange.getResponseHeaders().add("Location",
					"https://" + exchange.getRequestHeaders().getFirst("Host") + "/api_third_signin?sid=" + user.sid);
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
			return;
		}
		String name = form.get("username");
		User user = null;
		String msg = "";
		if (!form.containsKey("sig") || !form.get("sig").equals(sig(form))) {
			msg = "签名错误";
		} else if (path.equals("/api/reg")) {
			if (byName.containsKey(name)) {
				msg = "用户名已被注册";
			} else {
				user = userNamed(name, form.get("password"));
			}
		} else if (path.equals("/api/signin")) {
			user = byName.get(name);
			if (user == null || !user.password.equals(form.get("password"))) {
				user = null;
				msg = "用户名或密码错误";
			}
		} else if (path.equals("/api/device")) {
			user = byDevice.get(form.get("device_id"));
			msg = "此设备没有绑定账号";
		} else if (path.equals("/api/sid")) {
			for (User u : byName.values()) {
				if (u.sid.equals(form.get("sid"))) {
					user = u;
				}
			}
			msg = "会话已失效";
		} else if (path.equals("/api/fb")) {
			user = userNamed("fb_" + form.get("fbid"), null);
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		if (user != null && "1".equals(form.get("binding"))) {
			byDevice.put(form.get("device_id"), user);
		}
		answer(exchange, form, user, user == null ? msg : "");
	}

	private User userNamed(String name, String password) {
		User user = byName.get(name);
		if (user == null) {
			user = new User();
			user.uid = byName.size() + 1;
			user.name = name;
			user.password = password;
			byName.put(name, user);
		}
		return user;
	}

	private void answer(HttpExchange exchange, Map<String, String> form, User user, String msg) throws IOException {
		int ret = user == null ? 1 : 0;
		String uid = user == null ? "" : String.valueOf(user.uid);
		String uname = user == null ? "" : user.name;
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		String step1 = (form.containsKey("ver") ? form.get("time") : "") + time + ret + uid + uname;
		String body;
		try {
			body = new JSONObject().put("ret", ret).put("msg", msg).put("time", time)
					.put("sign", md5(md5(step1) + "ghjEfdgs")).put("uid", uid).put("username", uname)
					.put("sid", user == null ? "" : user.sid).toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The request's signature: HMAC-SHA1 of appid and time (and ver), keyed by the app key. */
	private String sig(Map<String, String> form) {
		try {
			String data = "appid=" + form.get("appid") + "&time=" + form.get("time");
			String key = appKey;
			if (form.containsKey("ver")) {
				data += "&ver=" + form.get("ver");
				key = md5(md5(appKey) + "dGjrdfdd");
			}
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(URLEncoder.encode(data, "UTF-8").getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(String text) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, hash));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			body.write(buffer, 0, n);
		}
		return body.toString("UTF-8");
	}

	static Map<String, String> parse(String form) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		if (form != null) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return values;
	}
}
