/*
 * Part of the stand-in for the app's HTTP server (see LocalServer): channel catalogue, categories and
 * TV providers. The channels are the guide's (guide_channels.json); a channel whose area_id is 0 is
 * received everywhere, another only in that area. channels_categories.json holds the categories (a
 * channel belongs to those in its tag_id), channels_providers.json the providers of each city (by the
 * city's name, as the app's area table spells it) with the ids of the channels each one carries.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ChannelRoutes {
	private LocalServer server;

	public void register(final LocalServer server) {
		this.server = server;
		server.on("live/category_list", request -> Reply.json(server.store.file("channels_categories.json")));
		// the channels of a category received in an area
		server.on("live/category_type", request -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject channel : channels(request.intParam("area_id", 0))) {
				if (Arrays.asList(channel.get("tag_id").getAsString().split(",")).contains(request.param("category"))) {
					found.add(channel);
				}
			}
			return Reply.json(found);
		});
		// the channels received in an area whose name holds the keyword (sent as a form)
		server.on("live/search_channel", request -> {
			String keyword = request.param("keyword").trim().toLowerCase(Locale.ROOT);
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject channel : channels(request.intParam("area_id", 0))) {
				if (!keyword.isEmpty() && channel.get("name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
					found.add(channel);
				}
			}
			return found.isEmpty() ? Reply.noData() : Reply.json(found);
		});
		// the providers of a city, by its name
		server.on("live/provider_list", request -> {
			JsonArray found = new JsonArray();
			for (JsonElement element : server.store.file("channels_providers.json").getAsJsonArray()) {
				JsonObject provider = element.getAsJsonObject().deepCopy();
				if (provider.get("area_name").getAsString().equals(request.param("area_name"))) {
					provider.remove("channels");
					found.add(provider);
				}
			}
			return found.size() == 0 ? Reply.noData() : Reply.json(found);
		});
	}

	/** The ids of the channels a provider carries, or null for an unknown provider (all channels). */
	public List<String> lineup(String providerId) {
		for (JsonElement element : server.store.file("channels_providers.json").getAsJsonArray()) {
			JsonObject provider = element.getAsJsonObject();
			if (provider.get("id").getAsString().equals(providerId)) {
				List<String> ids = new ArrayList<String>();
				for (JsonElement id : provider.getAsJsonArray("channels")) {
					ids.add(id.getAsString());
				}
				return ids;
			}
		}
		return null;
	}

	/** The guide's channels received in an area. */
	private List<JsonObject> channels(int areaId) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement element : server.store.withHost("guide_channels.json", server.host()).getAsJsonArray()) {
			int channelArea = element.getAsJsonObject().get("area_id").getAsInt();
			if (channelArea == 0 || channelArea == areaId) {
				found.add(element.getAsJsonObject());
			}
		}
		return found;
	}
}
