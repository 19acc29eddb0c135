/* Part of the stand-in for the app's HTTP server (see LocalServer): an answer in the app's conventions. */
package stubs.server;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Reply {
	static final Gson GSON = new Gson();

	final int status;
	final String contentType;
	final byte[] body;

	Reply(int status, String contentType, String body) {
		this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
	}

	Reply(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	/** 200 with the payload itself as the body (a JSON array or object, not wrapped). */
	public static Reply json(Object payload) {
		return new Reply(200, "application/json; charset=utf-8", GSON.toJson(payload));
	}

	/** {"ret_code": code}, the answer of the app's write calls. */
	public static Reply retCode(int code) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("ret_code", code);
		return json(body);
	}

	/** The "no data" convention: a 2xx body that the client reads as HttpBaseData with code 10001. */
	public static Reply noData() {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("code", 10001);
		body.put("error", "no data");
		body.put("data", "");
		return new Reply(201, "application/json; charset=utf-8", GSON.toJson(body));
	}

	/** A failure: the status and a JSON object whose "error" the client shows. */
	public static Reply error(int status, String message) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("error", message);
		return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body));
	}

	/** A page or picture of stubs/host/resources/server/www, by its path; 404 when there is none. */
	public static Reply file(String path) throws java.io.IOException {
		try (java.io.InputStream in = Reply.class.getResourceAsStream("/server/www" + path)) {
			if (in == null || path.contains("..")) {
				return error(404, "no such page " + path);
			}
			// pictures go out as plain bytes: the app reads them with URL.getContent() as a stream
			String type = path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
			return new Reply(200, type, in.readAllBytes());
		}
	}

	public static Reply html(String page) {
		return new Reply(200, "text/html; charset=utf-8", page);
	}
}
