/*
 * Part of the stand-in for the app's HTTP server (see LocalServer): the interactive events the shake
 * screen asks for, their pages, and the usage statistics the app uploads.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class OtherRoutes {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** Action logs uploaded by upload_actions, in the order they arrived, each with the uploader's appid. */
	public final List<JsonObject> actions = new ArrayList<JsonObject>();

	public void register(final LocalServer server) {
		// the interactive events running now (other_events.json: start and end "yyyy-MM-dd HH:mm:ss")
		server.on("live/list_interact", request -> {
			String now = LocalDateTime.now().format(TIME);
			List<JsonObject> running = new ArrayList<JsonObject>();
			for (JsonElement element : server.store.withHost("other_events.json", server.host()).getAsJsonArray()) {
				JsonObject event = element.getAsJsonObject();
				if (event.get("start").getAsString().compareTo(now) <= 0 && now.compareTo(event.get("end").getAsString()) < 0) {
					running.add(event);
				}
			}
			return running.isEmpty() ? Reply.noData() : Reply.json(running);
		});
		// an event's page by its proj_id
		server.on("mobile/interact/nrtg", request -> {
			for (JsonElement element : server.store.file("other_events.json").getAsJsonArray()) {
				JsonObject event = element.getAsJsonObject();
				if (event.get("proj_id").getAsString().equals(request.param("proj_id"))) {
					return Reply.html("<html><body><h3>" + event.get("title").getAsString()
							+ "</h3><p>" + event.get("text").getAsString() + "</p></body></html>");
				}
			}
			return Reply.html("<html><body><h3>No event running</h3></body></html>");
		});
		// usage statistics: form field "actions", a JSON array of {page, action, detail, label, time}
		server.on("live/upload_actions", request -> {
			if (request.param("appid").isEmpty() || request.param("actions").isEmpty()) {
				return Reply.error(400, "appid and actions required");
			}
			synchronized (actions) {
				for (JsonElement element : JsonParser.parseString(request.param("actions")).getAsJsonArray()) {
					JsonObject action = element.getAsJsonObject();
					action.addProperty("appid", request.param("appid"));
					actions.add(action);
				}
			}
			return Reply.retCode(1);
		});
	}
}
