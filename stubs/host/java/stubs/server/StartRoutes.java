/* Part of the stand-in for the app's HTTP server (see LocalServer): what the splash and home call. */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StartRoutes {
	public void register(final LocalServer server) {
		// ads by position ("1,2,3,4"): 1 link grid, 2 home tabs, 3 centre picture, 4 footer page
		server.on("live/get_ads", request -> {
			JsonObject all = server.store.withHost("ads.json", server.host()).getAsJsonObject();
			Map<String, JsonElement> wanted = new LinkedHashMap<String, JsonElement>();
			for (String position : request.param("pos").split(",")) {
				if (all.has(position.trim())) {
					wanted.put(position.trim(), all.get(position.trim()));
				}
			}
			return Reply.json(wanted);
		});
		// the newest version on offer (the app compares its version code)
		server.on("live/app_update", request -> Reply.json(server.store.withHost("update.json", server.host())));
		// splash pictures: {size} of them for a terminal type
		server.on("live/home_pic", request -> {
			List<JsonElement> pictures = new ArrayList<JsonElement>();
			for (JsonElement picture : server.store.withHost("home_pics.json", server.host()).getAsJsonArray()) {
				if (pictures.size() < request.intParam("ps", Integer.MAX_VALUE)) {
					pictures.add(picture);
				}
			}
			return Reply.json(pictures);
		});
		// installs and upgrades are counted: the answer only says taken
		server.on("live/count_capa", request -> Reply.retCode(1));
		// help pages by number
		server.on("help/", request -> Reply.html("<html><body><h3>Help " + request.param("p")
				+ "</h3><p>How to use this part of the remote.</p></body></html>"));
	}
}
