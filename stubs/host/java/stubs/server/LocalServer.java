/*
 * Stand-in for the app's HTTP server (ApiUrls, UrlConfig, ControlApiClient), which can't be had: a small
 * server on the loopback address that answers each call the app makes from the data files in
 * stubs/host/resources/server and keeps what the app sends (accounts, comments, uploads) in memory.
 * The app reaches it through its own setting: the "url_md" preference read by ApiUrls.updateHost.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class LocalServer {

	/** One route: answers a request that has reached it. */
	public interface Route {
		Reply handle(Request request) throws Exception;
	}

	private static LocalServer shared;

	private final HttpServer http;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	public final Store store = new Store();
	public final VodRoutes vod = new VodRoutes();
	public final StartRoutes start = new StartRoutes();
	public final AccountRoutes accounts = new AccountRoutes();
	public final GuideRoutes guide = new GuideRoutes();
	public final OtherRoutes others = new OtherRoutes();
	public final RemoteRoutes remote = new RemoteRoutes();
	public final DetailRoutes details = new DetailRoutes();
	public final ChannelRoutes channels = new ChannelRoutes();

	public LocalServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::dispatch);
		start.register(this);
		accounts.register(this);
		vod.register(this);
		new SmartTvRoutes().register(this);
		guide.register(this);
		others.register(this);
		remote.register(this);
		details.register(this);
		channels.register(this);
	}

	/** The server the tests and the start command share, started once on a free port. */
	public static synchronized LocalServer shared() throws IOException {
		if (shared == null) {
			shared = new LocalServer(0);
			shared.http.start();
		}
		return shared;
	}

	/** host:port, the value the app's url_md setting takes. */
	public String host() {
		return "127.0.0.1:" + http.getAddress().getPort();
	}

	/**
	 * Registers a route. Keys: "live/epg_list" for /mob/l.php?m=live&c=epg_list (also "vod/...", "help/"
	 * for ?m=help), "mobile/interact/lgm" for /mobile.php?mod=interact&code=lgm, or a path such as
	 * "/mall.html".
	 */
	public void on(String key, Route route) {
		routes.put(key, route);
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			Request request = new Request(exchange);
			String path = exchange.getRequestURI().getPath();
			String key = path;
			if (path.endsWith("/l.php")) {
				key = request.param("m") + "/" + ("help".equals(request.param("m")) ? "" : request.param("c"));
			} else if (path.endsWith("/mobile.php")) {
				key = "mobile/" + request.param("mod") + "/" + request.param("code");
			}
			Route route = routes.get(key);
			if (route != null) {
				reply = route.handle(request);
			} else {
				reply = Reply.file(path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.error(500, String.valueOf(e));
		}
		byte[] body = reply.body;
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
