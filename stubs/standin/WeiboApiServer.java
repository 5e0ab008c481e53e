// Stand-in for the Weibo API's statuses/update.json (Weibo's servers can't be reached here): an
// HTTPS server on loopback port 443. Tests map api.weibo.com to 127.0.0.1 with a JVM hosts file;
// its key, shared with PassportServer, is the one the build makes into the trust store named by
// javax.net.ssl.trustStore.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;

public class WeiboApiServer {
	private final HttpsServer server;
	private int posted = 0;

	public WeiboApiServer() throws Exception {
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(PassportServer.loopbackTls()));
		server.createContext("/2/statuses/update.json", this::update);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** How many statuses were posted. */
	public synchronized int posted() {
		return posted;
	}

	private synchronized void update(HttpExchange exchange) throws IOException {
		Map<String, String> form = PassportServer.parse(PassportServer.read(exchange.getRequestBody()));
		String token = form.get("access_token");
		String status = form.get("status");
		boolean ok = token != null && !token.isEmpty() && status != null && !status.isEmpty();
		String body = ok ? "{\"id\":" + (++posted) + "}" : "{\"error\":\"content is null\",\"error_code\":20008}";
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(ok ? 200 : 400, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
