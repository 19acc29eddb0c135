/*
 * Part of the stand-in for the app's HTTP server (see LocalServer): the live TV guide. Channels come from
 * guide_channels.json (in the app's ChannelInfo keys), their daily schedules from guide_programmes.json
 * (per channel id a "weekday" and a "weekend" list of ["HH:mm", name, category id], each day starting at
 * 00:00) and the programme categories from guide_categories.json. What is on now and next is worked out
 * from the server's clock, so it is real at any time.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GuideRoutes {
	private static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** One programme of one channel on one day. */
	public static class Programme {
		public int id;
		public int channelId;
		public int category;
		public String name;
		public LocalDateTime start;
		public LocalDateTime end;
	}

	private LocalServer server;
	private Store store;

	public void register(final LocalServer server) {
		this.server = server;
		store = server.store;
		// the channels of the provider prov_id (all for an unknown one) with what is on now and next
		server.on("live/default", request -> Reply.json(channels(server.channels.lineup(request.param("prov_id")))));
		// now and next of the channels whose ids are listed in cid, sent in the query or as a form
		server.on("live/channel_info", request -> Reply.json(channels(Arrays.asList(request.param("cid").split(",")))));
		server.on("live/curr_play_pgm", request -> {
			List<JsonObject> found = channels(Arrays.asList(request.param("cid")));
			return found.isEmpty() ? Reply.noData() : Reply.json(found.get(0));
		});
		// one channel's programmes on one day (yyyy-MM-dd)
		server.on("live/epg_list", request -> {
			JsonObject channel = channel(request.param("cid"));
			LocalDate day;
			try {
				day = LocalDate.parse(request.param("pdate"));
			} catch (Exception e) {
				return Reply.noData();
			}
			if (channel == null) {
				return Reply.noData();
			}
			LocalDateTime now = LocalDateTime.now();
			JsonArray list = new JsonArray();
			for (Programme programme : schedule(channel.get("id").getAsInt(), day)) {
				JsonObject item = new JsonObject();
				item.addProperty("column_id", programme.id);
				item.addProperty("column_time", DATETIME.format(programme.start));
				item.addProperty("column_name", programme.name);
				item.addProperty("is_live", !now.isBefore(programme.start) && now.isBefore(programme.end));
				list.add(item);
			}
			return Reply.json(list);
		});
		// programme categories, the tabs of what is on by kind
		server.on("live/lanmu_cats", request -> Reply.json(store.file("guide_categories.json")));
	}

	/** The channels (all when ids is null) with the programme on now and the next one. */
	private List<JsonObject> channels(List<String> ids) {
		LocalDateTime now = LocalDateTime.now();
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonElement element : store.withHost("guide_channels.json", server.host()).getAsJsonArray()) {
			JsonObject channel = element.getAsJsonObject();
			int id = channel.get("id").getAsInt();
			if (ids != null && !ids.contains(String.valueOf(id))) {
				continue;
			}
			List<Programme> today = schedule(id, now.toLocalDate());
			today.addAll(schedule(id, now.toLocalDate().plusDays(1)));
			for (int i = 0; i + 1 < today.size(); i++) {
				Programme current = today.get(i);
				if (!now.isBefore(current.start) && now.isBefore(current.end)) {
					Programme next = today.get(i + 1);
					channel.addProperty("pid", current.id);
					channel.addProperty("epg_id", current.id);
					channel.addProperty("cat_id", current.category);
					channel.addProperty("curr_column_time", DATETIME.format(current.start));
					channel.addProperty("curr_column_name", current.name);
					channel.addProperty("curr_duration", (int) Duration.between(current.start, current.end).getSeconds());
					channel.addProperty("next_column_time", DATETIME.format(next.start));
					channel.addProperty("next_column_name", next.name);
					break;
				}
			}
			result.add(channel);
		}
		return result;
	}

	JsonObject channel(String id) {
		for (JsonElement element : store.file("guide_channels.json").getAsJsonArray()) {
			if (element.getAsJsonObject().get("id").getAsString().equals(id.trim())) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * A channel's programmes on a day: its weekday or weekend slots, each running until the next one
	 * (the last until midnight). Ids are unique per channel, day and slot.
	 */
	public List<Programme> schedule(int channelId, LocalDate day) {
		List<Programme> programmes = new ArrayList<Programme>();
		JsonObject all = store.file("guide_programmes.json").getAsJsonObject();
		if (!all.has(String.valueOf(channelId))) {
			return programmes;
		}
		boolean weekend = day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY;
		JsonArray slots = all.getAsJsonObject(String.valueOf(channelId)).getAsJsonArray(weekend ? "weekend" : "weekday");
		for (int i = 0; i < slots.size(); i++) {
			JsonArray slot = slots.get(i).getAsJsonArray();
			Programme programme = new Programme();
			programme.id = (int) (day.toEpochDay() % 1000) * 1000000 + channelId * 100 + i;
			programme.channelId = channelId;
			programme.start = day.atTime(LocalTime.parse(slot.get(0).getAsString()));
			programme.name = slot.get(1).getAsString();
			programme.category = slot.get(2).getAsInt();
			programme.end = i + 1 < slots.size() ? day.atTime(LocalTime.parse(slots.get(i + 1).getAsJsonArray().get(0).getAsString()))
					: day.plusDays(1).atStartOfDay();
			programmes.add(programme);
		}
		return programmes;
	}
}
