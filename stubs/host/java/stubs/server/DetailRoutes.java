/*
 * Part of the stand-in for the app's HTTP server (see LocalServer): programme details and their comment
 * streams. A programme is one of the guide's (GuideRoutes: its id names the day, channel and slot); the
 * shows of detail_columns.json add a column (lanmu) with its texts, hosts, picture and quiz flag. Comments
 * belong to a programme's column, or to the programme when it has none, or to a VOD episode; they start
 * from detail_comments.json (per column id: [user, source type, text, minutes ago]) and what send_comment
 * receives (form or multipart, with its photo) is kept and listed first.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailRoutes {
	private static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** The comments send_comment received, oldest first, in the stream's shape. */
	public final List<JsonObject> sent = new ArrayList<JsonObject>();
	/** The photos sent with comments, by the path the stream links them under. */
	public final Map<String, byte[]> photos = new HashMap<String, byte[]>();

	private LocalServer server;

	public void register(final LocalServer server) {
		this.server = server;
		// rid: the programme id (type, prov_id and appid name the caller)
		server.on("live/pgm_details", request -> {
			JsonObject details = details(request.intParam("rid", -1));
			return details == null ? Reply.noData() : Reply.json(details);
		});
		// a programme's comment stream, pn (from 1) and ps its paging
		server.on("live/pgm_weibo", request -> page(topic(request.intParam("pid", -1)), request));
		// a VOD episode's comment stream
		server.on("vod/pgm_weibo", request -> page("ep:" + request.intParam("ep_id", -1), request));
		// uid: the session (cook_id) of the account that writes; pid the column or programme; content, weibo_img
		server.on("live/send_comment", this::send);
	}

	/** The guide's programme with this id, or null: the id is (day since 1970 % 1000) * 1000000 + channel * 100 + slot. */
	private GuideRoutes.Programme programme(int id) {
		if (id < 0) {
			return null;
		}
		long today = LocalDate.now().toEpochDay();
		long day = today - today % 1000 + id / 1000000;
		day += day - today > 500 ? -1000 : today - day > 500 ? 1000 : 0;
		List<GuideRoutes.Programme> schedule = server.guide.schedule(id / 100 % 10000, LocalDate.ofEpochDay(day));
		return id % 100 < schedule.size() ? schedule.get(id % 100) : null;
	}

	private JsonObject column(String name) {
		for (JsonElement column : server.store.withHost("detail_columns.json", server.host()).getAsJsonArray()) {
			if (column.getAsJsonObject().get("name").getAsString().equals(name)) {
				return column.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject column(int lanmuId) {
		for (JsonElement column : server.store.file("detail_columns.json").getAsJsonArray()) {
			if (column.getAsJsonObject().get("lanmu_id").getAsInt() == lanmuId) {
				return column.getAsJsonObject();
			}
		}
		return null;
	}

	/** A programme's details as the app reads them (ProgramDetails2), or null for no such programme. */
	public JsonObject details(int id) {
		GuideRoutes.Programme programme = programme(id);
		if (programme == null) {
			return null;
		}
		JsonObject channel = server.guide.channel(String.valueOf(programme.channelId));
		String category = "";
		for (JsonElement element : server.store.file("guide_categories.json").getAsJsonArray()) {
			if (element.getAsJsonObject().get("id").getAsInt() == programme.category) {
				category = element.getAsJsonObject().get("name").getAsString();
			}
		}
		JsonObject column = column(programme.name);
		JsonObject details = new JsonObject();
		details.addProperty("program_id", id);
		details.addProperty("program_name", programme.name);
		details.addProperty("name", programme.name);
		details.addProperty("description", category + " on " + channel.get("name").getAsString());
		details.addProperty("start_time", DATETIME.format(programme.start));
		details.addProperty("duration", Duration.between(programme.start, programme.end).getSeconds());
		details.addProperty("lanmu_id", column == null ? 0 : column.get("lanmu_id").getAsInt());
		details.addProperty("has_danmu", column != null && column.get("has_danmu").getAsBoolean());
		JsonObject playing = new JsonObject();
		playing.addProperty("channel_id", programme.channelId);
		playing.addProperty("play_url", channel.get("and_play_url").getAsString());
		JsonArray channels = new JsonArray();
		channels.add(playing);
		details.add("channels", channels);
		JsonObject more = new JsonObject();
		more.addProperty("m_details", programme.name + ", " + category + " on " + channel.get("name").getAsString()
				+ " from " + programme.start.toLocalTime() + " to " + programme.end.toLocalTime() + ".");
		if (column != null) {
			more.addProperty("lm_details", column.get("about").getAsString());
			more.addProperty("ep_details", column.get("episode").getAsString());
			JsonArray hosts = new JsonArray();
			for (JsonElement host : column.getAsJsonArray("hosts")) {
				JsonObject moderator = new JsonObject();
				moderator.addProperty("host_name", host.getAsString());
				hosts.add(moderator);
			}
			more.add("host_list", hosts);
			JsonObject image = new JsonObject();
			image.addProperty("img_src", column.get("image").getAsString());
			image.addProperty("img_tag", 0);
			JsonArray images = new JsonArray();
			images.add(image);
			details.add("images", images);
		}
		details.add("details_more", more);
		return details;
	}

	/** The stream a live programme's comments go to: its column's, else its own; other ids are VOD episodes. */
	private String topic(int id) {
		if (column(id) != null) {
			return "lanmu:" + id;
		}
		GuideRoutes.Programme programme = programme(id);
		if (programme == null) {
			return "ep:" + id;
		}
		JsonObject column = column(programme.name);
		return column == null ? "pgm:" + id : "lanmu:" + column.get("lanmu_id").getAsInt();
	}

	/** A stream's comments, newest first: what was sent, then the data file's. */
	public synchronized List<JsonObject> comments(String topic) {
		List<JsonObject> comments = new ArrayList<JsonObject>();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (sent.get(i).get("topic").getAsString().equals(topic)) {
				comments.add(sent.get(i));
			}
		}
		JsonObject seeds = server.store.file("detail_comments.json").getAsJsonObject();
		String key = topic.substring(topic.indexOf(':') + 1);
		if (topic.startsWith("lanmu:") && seeds.has(key)) {
			JsonArray list = seeds.getAsJsonArray(key);
			for (int i = 0; i < list.size(); i++) {
				JsonArray seed = list.get(i).getAsJsonArray();
				comments.add(comment(topic, key + "-" + i, "", seed.get(0).getAsString(), "", seed.get(1).getAsInt(),
						seed.get(2).getAsString(), LocalDateTime.now().minusMinutes(seed.get(3).getAsInt()), ""));
			}
		}
		return comments;
	}

	private static JsonObject comment(String topic, String id, String uid, String name, String face, int type,
			String text, LocalDateTime time, String picture) {
		JsonObject comment = new JsonObject();
		comment.addProperty("topic", topic);
		comment.addProperty("topic_id", id);
		comment.addProperty("topic_uid", uid);
		comment.addProperty("topic_name", name);
		comment.addProperty("topic_img", face);
		comment.addProperty("topic_type", type);
		comment.addProperty("topic_text", text);
		comment.addProperty("topic_time", DATETIME.format(time));
		comment.addProperty("original_pic", picture);
		comment.addProperty("bmiddle_pic", picture);
		comment.addProperty("thumbnail_pic", picture);
		return comment;
	}

	private Reply page(String topic, Request request) {
		List<JsonObject> comments = comments(topic);
		int size = Math.max(1, request.intParam("ps", 10));
		int from = Math.max(0, request.intParam("pn", 1) - 1) * size;
		JsonArray list = new JsonArray();
		for (int i = from; i < comments.size() && i < from + size; i++) {
			list.add(comments.get(i));
		}
		JsonObject page = new JsonObject();
		page.add("weibo_list", list);
		page.addProperty("total", comments.size());
		return Reply.json(page);
	}

	private synchronized Reply send(Request request) {
		JsonObject account = server.accounts.bySession(request.param("uid"));
		if (account == null) {
			return Reply.error(401, "Please log in first");
		}
		if (request.param("content").trim().isEmpty()) {
			return Reply.error(400, "The comment is empty");
		}
		String picture = "";
		byte[] photo = request.files.get("weibo_img");
		if (photo != null) {
			final String path = "/comment_photos/" + (sent.size() + 1) + ".jpg";
			photos.put(path, photo);
			server.on(path, any -> new Reply(200, "image/jpeg", photo));
			picture = "http://" + server.host() + path;
		}
		JsonObject comment = comment(topic(request.intParam("pid", -1)), "c" + (sent.size() + 1),
				account.get("uid").getAsString(), account.get("nickname").getAsString(), account.get("face").getAsString(),
				0, request.param("content"), LocalDateTime.now(), picture);
		sent.add(comment);
		JsonObject done = new JsonObject();
		done.addProperty("ret_code", 1);
		done.addProperty("topic_id", comment.get("topic_id").getAsString());
		return Reply.json(done);
	}
}
