/*
 * Part of the stand-in for the app's HTTP server (see LocalServer): recommended columns, video on
 * demand, quizzes and photo news, with the pages their web views open.
 * - rec_lanmu: the columns of vod_columns.json, each at its next airing in the guide's schedule.
 * - vod: categories (vod_types.json) and shows (vod_programmes.json). A show of "type" 0 is a series
 *   of "episodes" numbered from 1, in groups of 50 ("1-50"); a variety show (type 1) airs weekly from
 *   "first", in groups by month ("2026-03"). Episode n of show e has vid e*1000+n and the page
 *   /vod/e-n.html; shows with "stream" also play natively from /vod/e-n.m3u8 (play_url finds it).
 *   A series still airing may give its details' episode count as a text ("episode_num", "更新至10集").
 * - quizzes (vod_quizzes.json) for guess_config and the interact page, /quiz.html?id= for each;
 *   photo groups (vod_photos.json) on the photo page. Pages call window.yaokan.callJsObject(key, value):
 *   "open" with {"url"} (a quiz) or a photo group, "show" with a quiz's share text.
 * Pictures are names of files in www/img.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VodRoutes {
	private static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final int GROUP = 50;

	private LocalServer server;

	public void register(final LocalServer server) {
		this.server = server;
		server.on("live/rec_lanmu", request -> Reply.json(columns()));
		server.on("vod/types", request -> Reply.json(server.store.file("vod_types.json")));
		// hot=1: the most watched first, hot=0: the latest; cat_id 0 is every category
		server.on("vod/hot_pgm", request -> {
			List<JsonObject> shows = new ArrayList<JsonObject>();
			for (JsonObject show : shows()) {
				if (request.intParam("cat_id", 0) == 0 || show.get("cat_id").getAsInt() == request.intParam("cat_id", 0)) {
					shows.add(show);
				}
			}
			if (request.intParam("hot", 0) == 1) {
				shows.sort(Comparator.comparing((JsonObject show) -> show.get("hot").getAsInt()).reversed());
			} else {
				shows.sort(Comparator.comparing((JsonObject show) -> show.get("updated").getAsString()).reversed());
			}
			return Reply.json(options(request.page(shows)));
		});
		// the shows whose title holds the keyword, in any case
		server.on("vod/search_pgm", request -> {
			String keyword = request.param("keyword").trim().toLowerCase(Locale.ROOT);
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject show : shows()) {
				if (!keyword.isEmpty() && show.get("ep_name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
					found.add(show);
				}
			}
			return Reply.json(options(request.page(found)));
		});
		server.on("vod/pgm_details", request -> {
			JsonObject show = show(request.intParam("ep_id", 0));
			return show == null ? Reply.noData() : Reply.json(details(show));
		});
		// one page of the episodes of a group (pnum, as pgm_details lists them)
		server.on("vod/paging", request -> {
			JsonObject show = show(request.intParam("ep_id", 0));
			if (show == null) {
				return Reply.noData();
			}
			List<JsonObject> episodes = episodes(show, request.param("pnum"));
			JsonObject list = new JsonObject();
			list.addProperty("type", show.get("type").getAsInt());
			list.addProperty("total_count", episodes.size());
			list.add("pgm_infos", array(request.page(episodes)));
			return Reply.json(list);
		});
		// the stream of the episode whose page is purl (sent with "?src=..." after it); "" plays the page
		server.on("vod/play_url", request -> {
			int vid = request.intParam("vid", 0);
			JsonObject show = show(vid / 1000);
			String page = request.param("purl").split("\\?")[0];
			if (show == null || !page.equals(pageUrl(vid))) {
				return Reply.noData();
			}
			JsonObject url = new JsonObject();
			url.addProperty("play_url", show.get("stream").getAsBoolean() ? streamUrl(vid) : "");
			return Reply.json(url);
		});
		for (JsonObject show : shows()) {
			for (JsonObject episode : episodes(show, null)) {
				final int vid = episode.get("vid").getAsInt();
				final String title = show.get("ep_name").getAsString() + " " + episode.get("episode").getAsString();
				server.on("/vod/" + vid / 1000 + "-" + vid % 1000 + ".html", request -> Reply.html("<html><head><title>" + title
						+ "</title></head><body><h3>" + title + "</h3><video src=\"" + streamUrl(vid) + "\" controls></video></body></html>"));
				server.on("/vod/" + vid / 1000 + "-" + vid % 1000 + ".m3u8", request -> new Reply(200, "application/vnd.apple.mpegurl",
						"#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n" + vid + "-0.ts\n#EXT-X-ENDLIST\n"));
			}
		}
		// quizzes for everywhere and for the area asked about
		server.on("live/guess_config", request -> {
			List<JsonObject> quizzes = new ArrayList<JsonObject>();
			for (JsonObject quiz : quizzes(request.intParam("aid", 0))) {
				JsonObject info = new JsonObject();
				info.addProperty("title", quiz.get("title").getAsString());
				info.addProperty("advert", quiz.get("advert").getAsString());
				info.addProperty("poster", image(quiz.get("poster").getAsString()));
				info.addProperty("links", quizUrl(quiz));
				info.addProperty("tag_id", quiz.get("tag_id").getAsString());
				quizzes.add(info);
			}
			return Reply.json(quizzes);
		});
		server.on("mobile/interact/lgm", request -> {
			StringBuilder page = new StringBuilder("<html><head><title>Quizzes</title></head><body><h3>Quizzes</h3>");
			for (JsonObject quiz : quizzes(request.intParam("aid", 0))) {
				JsonObject open = new JsonObject();
				open.addProperty("url", quizUrl(quiz));
				page.append("<p><a href=\"#\" onclick='window.yaokan.callJsObject(\"open\", ").append(Reply.GSON.toJson(open.toString()))
						.append(")'>").append(quiz.get("title").getAsString()).append("</a></p>");
			}
			return Reply.html(page.append("</body></html>").toString());
		});
		// a quiz: its question, and with answer= whether that option is right
		server.on("/quiz.html", request -> {
			JsonObject quiz = null;
			for (JsonObject each : quizzes(-1)) {
				if (each.get("id").getAsInt() == request.intParam("id", 0)) {
					quiz = each;
				}
			}
			if (quiz == null) {
				return Reply.error(404, "no such quiz");
			}
			JsonObject share = new JsonObject();
			share.addProperty("title", quiz.get("title").getAsString());
			share.addProperty("content", quiz.get("advert").getAsString());
			share.addProperty("url", quizUrl(quiz));
			share.addProperty("img", image(quiz.get("poster").getAsString()));
			StringBuilder page = new StringBuilder("<html><head><title>").append(quiz.get("title").getAsString())
					.append("</title><script>if (window.yaokan) window.yaokan.callJsObject('show', ")
					.append(Reply.GSON.toJson(share.toString())).append(");</script></head><body><h3>")
					.append(quiz.get("title").getAsString()).append("</h3>");
			JsonArray options = quiz.getAsJsonArray("options");
			int answer = request.intParam("answer", -1);
			if (answer >= 0) {
				page.append("<p>").append(answer == quiz.get("answer").getAsInt() ? "Right!" : "Not this time.").append("</p>");
			}
			for (int i = 0; i < options.size(); i++) {
				page.append("<p><a href=\"").append(quizUrl(quiz)).append("&answer=").append(i).append("\">")
						.append(options.get(i).getAsString()).append("</a></p>");
			}
			return Reply.html(page.append("</body></html>").toString());
		});
		// photo groups in their order; a tap hands the group to the app
		server.on("mobile/photo/list_photo", request -> {
			List<JsonObject> groups = new ArrayList<JsonObject>();
			for (JsonElement element : server.store.file("vod_photos.json").getAsJsonArray()) {
				JsonObject group = element.getAsJsonObject().deepCopy();
				group.addProperty("coverImg", image(group.get("coverImg").getAsString()));
				for (JsonElement picture : group.getAsJsonArray("imgResult")) {
					picture.getAsJsonObject().addProperty("img", image(picture.getAsJsonObject().get("img").getAsString()));
				}
				groups.add(group);
			}
			groups.sort(Comparator.comparing(group -> group.get("sort").getAsInt()));
			StringBuilder page = new StringBuilder("<html><head><title>Photos</title><script>var groups = ")
					.append(array(groups)).append(";</script></head><body><h3>Photos</h3>");
			for (int i = 0; i < groups.size(); i++) {
				page.append("<p onclick=\"window.yaokan.callJsObject('open', JSON.stringify(groups[").append(i).append("]))\"><img src=\"")
						.append(groups.get(i).get("coverImg").getAsString()).append("\"/> ").append(groups.get(i).get("name").getAsString())
						.append("</p>");
			}
			return Reply.html(page.append("</body></html>").toString());
		});
	}

	/** The recommended columns at their next airing from now, as the guide's schedule has them. */
	private List<JsonObject> columns() {
		LocalDateTime now = LocalDateTime.now();
		List<JsonObject> columns = new ArrayList<JsonObject>();
		for (JsonElement element : server.store.file("vod_columns.json").getAsJsonArray()) {
			JsonObject column = element.getAsJsonObject();
			next: for (int day = 0; day < 7; day++) {
				for (GuideRoutes.Programme programme : server.guide.schedule(column.get("channel_id").getAsInt(), now.toLocalDate().plusDays(day))) {
					if (programme.name.equals(column.get("programme").getAsString()) && programme.end.isAfter(now)) {
						JsonObject rec = new JsonObject();
						rec.addProperty("display", 1);
						rec.addProperty("channel_id", column.get("channel_id").getAsInt());
						rec.addProperty("pid", programme.id);
						rec.addProperty("lanmu_name", programme.name);
						rec.addProperty("curr_column_name", programme.name);
						rec.addProperty("curr_column_time", DATETIME.format(programme.start));
						rec.addProperty("play_date", DateTimeFormatter.ofPattern("MM-dd HH:mm").format(programme.start));
						rec.addProperty("datetime", DATETIME.format(programme.start));
						rec.addProperty("news_type", column.get("news_type").getAsInt());
						rec.addProperty("cat_id", column.get("cat_id").getAsInt());
						rec.addProperty("tag_id", "");
						rec.add("curr_column_imgs", bigImage(column.get("img").getAsString()));
						columns.add(rec);
						break next;
					}
				}
			}
		}
		return columns;
	}

	private List<JsonObject> shows() {
		List<JsonObject> shows = new ArrayList<JsonObject>();
		for (JsonElement show : server.store.file("vod_programmes.json").getAsJsonArray()) {
			shows.add(show.getAsJsonObject());
		}
		return shows;
	}

	private JsonObject show(int epId) {
		for (JsonObject show : shows()) {
			if (show.get("ep_id").getAsInt() == epId) {
				return show;
			}
		}
		return null;
	}

	/** The shows as the VOD lists give them; playing is the show's category. */
	private List<JsonObject> options(List<JsonObject> shows) {
		List<JsonObject> options = new ArrayList<JsonObject>();
		for (JsonObject show : shows) {
			JsonObject option = new JsonObject();
			option.addProperty("ep_id", show.get("ep_id").getAsInt());
			option.addProperty("ep_name", show.get("ep_name").getAsString());
			option.add("ep_imgs", bigImage(show.get("img").getAsString()));
			option.addProperty("playing", show.get("cat_id").getAsInt());
			options.add(option);
		}
		return options;
	}

	/** The episodes of one group of a show (all of them for a null group) as PgmInfo entries. */
	private List<JsonObject> episodes(JsonObject show, String group) {
		List<JsonObject> episodes = new ArrayList<JsonObject>();
		for (int n = 1; n <= show.get("episodes").getAsInt(); n++) {
			if (group != null && !group.equals(group(show, n))) {
				continue;
			}
			int vid = show.get("ep_id").getAsInt() * 1000 + n;
			JsonObject video = new JsonObject();
			video.addProperty("url", pageUrl(vid));
			video.addProperty("pcurl", pageUrl(vid));
			JsonArray videos = new JsonArray();
			videos.add(video);
			JsonObject episode = new JsonObject();
			episode.add("videos", videos);
			episode.addProperty("episode", show.get("type").getAsInt() == 0 ? String.valueOf(n) : airDate(show, n).toString());
			episode.addProperty("vid", vid);
			episodes.add(episode);
		}
		return episodes;
	}

	private static LocalDate airDate(JsonObject show, int n) {
		return LocalDate.parse(show.get("first").getAsString()).plusWeeks(n - 1);
	}

	/** The group an episode is listed under: "1-50" for a series, the month for a variety show. */
	private static String group(JsonObject show, int n) {
		if (show.get("type").getAsInt() == 1) {
			return airDate(show, n).toString().substring(0, 7);
		}
		int first = (n - 1) / GROUP * GROUP + 1;
		return first + "-" + Math.min(first + GROUP - 1, show.get("episodes").getAsInt());
	}

	private JsonObject details(JsonObject show) {
		int epId = show.get("ep_id").getAsInt();
		int count = show.get("episodes").getAsInt();
		JsonObject details = new JsonObject();
		details.addProperty("ep_id", epId);
		details.addProperty("ep_name", show.get("ep_name").getAsString());
		JsonObject img = new JsonObject();
		img.addProperty("img_src", image(show.get("img").getAsString()));
		img.addProperty("img_tag", 0);
		details.add("ep_imgs", img);
		int latest = epId * 1000 + count;
		details.addProperty("vid", String.valueOf(latest));
		JsonObject video = new JsonObject();
		video.addProperty("url", show.get("stream").getAsBoolean() ? streamUrl(latest) : "");
		video.addProperty("pcurl", pageUrl(latest));
		JsonArray videos = new JsonArray();
		videos.add(video);
		details.add("videos", videos);
		JsonObject more = new JsonObject();
		for (String text : new String[] { "ep_details", "m_details", "lm_details" }) {
			more.addProperty(text, show.get(text).getAsString());
		}
		JsonArray hosts = new JsonArray();
		for (JsonElement each : show.getAsJsonArray("hosts")) {
			JsonObject host = new JsonObject();
			host.addProperty("host_kind", 1);
			host.addProperty("host_name", each.getAsJsonArray().get(0).getAsString());
			host.addProperty("display_name", each.getAsJsonArray().get(0).getAsString());
			host.addProperty("host_icon", image(each.getAsJsonArray().get(1).getAsString()));
			hosts.add(host);
		}
		more.add("host_list", hosts);
		details.add("more", more);
		Map<String, Boolean> groups = new LinkedHashMap<String, Boolean>();
		for (int n = 1; n <= count; n++) {
			groups.put(group(show, n), true);
		}
		JsonArray numbers = new JsonArray();
		for (String group : groups.keySet()) {
			JsonObject number = new JsonObject();
			number.addProperty("number", group);
			numbers.add(number);
		}
		JsonObject exts = new JsonObject();
		exts.addProperty("type", show.get("type").getAsInt());
		exts.addProperty("total_count", count);
		exts.addProperty("episode_num", show.has("episode_num") ? show.get("episode_num").getAsString() : String.valueOf(count));
		exts.add("episodes", numbers);
		exts.add("pgm_infos", array(episodes(show, groups.keySet().iterator().next())));
		details.add("pgm_exts", exts);
		JsonArray related = new JsonArray();
		for (JsonElement id : show.getAsJsonArray("related")) {
			JsonObject other = show(id.getAsInt());
			JsonObject episode = new JsonObject();
			episode.addProperty("ep_id", other.get("ep_id").getAsInt());
			episode.addProperty("ep_name", other.get("ep_name").getAsString());
			JsonObject cover = new JsonObject();
			cover.addProperty("img_src", image(other.get("img").getAsString()));
			episode.add("ep_imgs", cover);
			related.add(episode);
		}
		details.add("re_eps", related);
		details.addProperty("is_guess", show.get("is_guess").getAsBoolean());
		return details;
	}

	/** The quizzes shown everywhere and those of the area (every quiz for -1). */
	private List<JsonObject> quizzes(int areaId) {
		List<JsonObject> quizzes = new ArrayList<JsonObject>();
		for (JsonElement element : server.store.file("vod_quizzes.json").getAsJsonArray()) {
			int area = element.getAsJsonObject().get("area_id").getAsInt();
			if (areaId == -1 || area == 0 || area == areaId) {
				quizzes.add(element.getAsJsonObject());
			}
		}
		return quizzes;
	}

	private static JsonArray array(List<JsonObject> entries) {
		JsonArray array = new JsonArray();
		for (JsonObject entry : entries) {
			array.add(entry);
		}
		return array;
	}

	private String image(String name) {
		return "http://" + server.host() + "/img/" + name;
	}

	/** A list's picture entry: the one big image of a served picture. */
	private JsonArray bigImage(String name) {
		JsonObject img = new JsonObject();
		img.addProperty("img_big", image(name));
		img.addProperty("img_tag", 0);
		JsonArray imgs = new JsonArray();
		imgs.add(img);
		return imgs;
	}

	private String quizUrl(JsonObject quiz) {
		return "http://" + server.host() + "/quiz.html?id=" + quiz.get("id").getAsInt();
	}

	public String pageUrl(int vid) {
		return "http://" + server.host() + "/vod/" + vid / 1000 + "-" + vid % 1000 + ".html";
	}

	public String streamUrl(int vid) {
		return "http://" + server.host() + "/vod/" + vid / 1000 + "-" + vid % 1000 + ".m3u8";
	}
}
