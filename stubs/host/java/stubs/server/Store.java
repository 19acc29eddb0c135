/* Part of the stand-in for the app's HTTP server (see LocalServer): its data files and what it keeps. */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Store {
	private final Map<String, JsonElement> files = new HashMap<String, JsonElement>();

	/** A data file whose links name the server's host as {host}, with this server's host put in. */
	public JsonElement withHost(String name, String host) {
		return JsonParser.parseString(file(name).toString().replace("{host}", host));
	}

	/** A data file of stubs/host/resources/server, parsed once and kept (the server's tables). */
	public synchronized JsonElement file(String name) {
		JsonElement element = files.get(name);
		if (element == null) {
			try (InputStream in = Store.class.getResourceAsStream("/server/" + name)) {
				element = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new IllegalStateException("data file " + name, e);
			}
			files.put(name, element);
		}
		return element;
	}
}
