// Stand-in for the licence (unlock) server that HttpUnlockFetcher asks. It always refuses: every
// request gets "false" (reached, not unlocked), never "true". Run it on a port of this machine:
//   java stubs/unlock/UnlockServer.java 8099
package unlock;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnlockServer {
	/** The ID of each request seen, oldest first. */
	public static final List<String> ids = new CopyOnWriteArrayList<>();

	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/u2.aspx", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			ids.add(query.substring(query.indexOf("ID=") + 3));
			System.out.println("unlock request: " + query + " -> false");
			byte[] body = "false".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("unlock stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/u2.aspx");
	}
}
