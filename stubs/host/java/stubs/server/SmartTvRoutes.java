/*
 * Part of the stand-in for the app's HTTP server (see LocalServer): the smart-TV catalogue
 * (UrlConfig.tvAppUrl, vodCatsUrl, columnTypeUrl), from smarttv_apps.json, smarttv_cats.json and
 * smarttv_programmes.json.
 */
package stubs.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class SmartTvRoutes {

	public void register(final LocalServer server) {
		// the video apps of a TV brand (tv_id: the app's DeviceBrand code)
		server.on("tv/tv_app", request -> Reply.json(
				matching(server.store.file("smarttv_apps.json"), "tv_id", request.param("tv_id"))));
		// the categories of one app
		server.on("tv/vod_cats", request -> Reply.json(
				matching(server.store.file("smarttv_cats.json"), "tv_appid", request.param("tv_appid"))));
		// page pn (from 1) of ps programmes of a category that the app plays
		server.on("tv/column_type", request -> {
			List<JsonElement> programmes = new ArrayList<JsonElement>();
			for (JsonElement programme : matching(server.store.withHost("smarttv_programmes.json", server.host()),
					"cat_id", request.param("cat_id"))) {
				if (programme.getAsJsonObject().getAsJsonObject("tv_app").get("tv_appid").getAsString()
						.equals(request.param("tv_appid"))) {
					programmes.add(programme);
				}
			}
			return Reply.json(request.page(programmes));
		});
	}

	/** The entries of a data file whose field has the value. */
	private static List<JsonElement> matching(JsonElement table, String field, String value) {
		List<JsonElement> found = new ArrayList<JsonElement>();
		for (JsonElement entry : table.getAsJsonArray()) {
			if (entry.getAsJsonObject().get(field).getAsString().equals(value)) {
				found.add(entry);
			}
		}
		return found;
	}
}
