/*
 * Part of the stand-in for the app's HTTP server (see LocalServer): the IR code library that
 * ControlApiClient reads (device types, brands, remotes, one-key match candidates, modules of a
 * remote's page, connection types), answered from remote_*.json; it keeps the codes users upload.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteRoutes {
	/** The rid of each remote the app asked for in full (remote_details), in order. */
	public final List<String> downloads = new ArrayList<String>();
	/**
	 * What each upload (update_control) sent, by the rid it names: its fields as sent and "keys",
	 * the uploaded codes {key: code}; a later upload of the same rid replaces it.
	 */
	public final Map<String, JsonObject> uploads = new ConcurrentHashMap<String, JsonObject>();

	private LocalServer server;

	public void register(final LocalServer server) {
		this.server = server;
		// device types: {total, result:[{tid, name}]}
		server.on("live/be_rc_type", request -> list(server.store.file("remote_types.json").getAsJsonArray()));
		// brands of a device type: {total, result:[{bid, name, common}]}
		server.on("live/fname_list", request -> {
			JsonElement brands = server.store.file("remote_brands.json").getAsJsonObject().get(request.param("rc_type"));
			return list(brands == null ? new JsonArray() : brands.getAsJsonArray());
		});
		// every remote of a brand, in full, for trying them one by one with the type's test key
		server.on("live/area_fname", request -> {
			JsonArray result = new JsonArray();
			for (JsonObject remote : remotes(request)) {
				result.add(describe(remote, null));
			}
			return list(result);
		});
		// candidates of the one-key match: only the type's match keys, the most shared first code first
		server.on("live/osm_remote", request -> list(matchCandidates(remotes(request), request.param("rc_type"))));
		server.on("live/remote_details", request -> {
			JsonObject remote = remote(request.param("rid"));
			if (remote == null) {
				return Reply.error(404, "no remote " + request.param("rid"));
			}
			synchronized (downloads) {
				downloads.add(request.param("rid"));
			}
			return Reply.json(describe(remote, null));
		});
		// remotes by code set: cid is a comma list
		server.on("live/code_details", request -> {
			List<String> codesets = Arrays.asList(request.param("cid").split(","));
			JsonArray result = new JsonArray();
			for (JsonElement remote : server.store.file("remote_remotes.json").getAsJsonArray()) {
				if (codesets.contains(remote.getAsJsonObject().get("codeset").getAsString())) {
					result.add(describe(remote.getAsJsonObject(), null));
				}
			}
			return Reply.json(result);
		});
		// the modules of a remote's page, by its device type: enterid is "_rc@type@brand@rid"
		server.on("live/app_page_mod", request -> {
			String[] enter = request.param("enterid").split("@");
			Map<String, JsonElement> modules = new LinkedHashMap<String, JsonElement>();
			if (enter.length > 1) {
				JsonElement list = server.store.withHost("remote_modules.json", server.host()).getAsJsonObject().get(enter[1]);
				modules.put(request.param("enterid"), list == null ? new JsonArray() : list);
			}
			return Reply.json(modules);
		});
		// a remote's codes uploaded from the app (learned ones among them): rc_command is {key: code}
		server.on("live/update_control", request -> {
			JsonElement codes;
			try {
				codes = JsonParser.parseString(request.param("rc_command"));
			} catch (JsonParseException e) {
				codes = null;
			}
			if (request.param("rid").isEmpty() || codes == null || !codes.isJsonObject() || codes.getAsJsonObject().size() == 0) {
				return Reply.retCode(0);
			}
			JsonObject upload = new JsonObject();
			for (String field : new String[] { "rid", "uid", "rname", "ch_name", "en_name", "sb_name", "rmodel", "be_rmodel",
					"rdesc", "be_rc_type", "dev_type" }) {
				upload.addProperty(field, request.param(field));
			}
			upload.add("keys", codes);
			uploads.put(request.param("rid"), upload);
			return Reply.retCode(1);
		});
		server.on("live/list_connects", request -> Reply.json(server.store.file("remote_connects.json")));
	}

	private static Reply list(JsonArray result) {
		JsonObject reply = new JsonObject();
		reply.addProperty("total", result.size());
		reply.add("result", result);
		return Reply.json(reply);
	}

	/** The remotes of brand bid and type rc_type whose version the app reads (v). */
	private List<JsonObject> remotes(Request request) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement element : server.store.file("remote_remotes.json").getAsJsonArray()) {
			JsonObject remote = element.getAsJsonObject();
			if (remote.get("bid").getAsString().equals(request.param("bid"))
					&& remote.get("be_rc_type").getAsString().equals(request.param("rc_type"))
					&& remote.get("v").getAsInt() <= request.intParam("v", 1)) {
				found.add(remote);
			}
		}
		return found;
	}

	private JsonObject remote(String rid) {
		for (JsonElement remote : server.store.file("remote_remotes.json").getAsJsonArray()) {
			if (remote.getAsJsonObject().get("rid").getAsString().equals(rid)) {
				return remote.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * The candidates of a one-key match: each with the type's match keys that every candidate has,
	 * ordered from 0, and sorted so that the first key code most candidates share comes first (a
	 * yes or no on it then settles the most).
	 */
	private JsonArray matchCandidates(List<JsonObject> remotes, String type) {
		JsonObject table = server.store.file("remote_keys.json").getAsJsonObject().getAsJsonObject(type);
		List<String> matchKeys = new ArrayList<String>();
		JsonArray keys = table.getAsJsonArray("keys");
		for (int i = 0; i < table.get("match").getAsInt(); i++) {
			String key = keys.get(i).getAsJsonArray().get(0).getAsString();
			boolean everyOne = true;
			for (JsonObject remote : remotes) {
				everyOne &= remote.getAsJsonObject("keys").has(key);
			}
			if (everyOne) {
				matchKeys.add(key);
			}
		}
		final Map<String, Integer> shared = new HashMap<String, Integer>();
		for (JsonObject remote : remotes) {
			shared.merge(firstCode(remote, matchKeys), 1, Integer::sum);
		}
		List<JsonObject> sorted = new ArrayList<JsonObject>(remotes);
		sorted.sort((a, b) -> shared.get(firstCode(b, matchKeys)) - shared.get(firstCode(a, matchKeys)));
		JsonArray result = new JsonArray();
		for (JsonObject remote : sorted) {
			result.add(describe(remote, matchKeys));
		}
		return result;
	}

	private static String firstCode(JsonObject remote, List<String> matchKeys) {
		return matchKeys.isEmpty() ? "" : remote.getAsJsonObject("keys").get(matchKeys.get(0)).getAsString();
	}

	/**
	 * A remote as the app reads it: its keys (all, or only those named) as {kn, src, short, order,
	 * tip}, ordered as the type's key table lists them; "short" is a digest of the code, so two
	 * keys are equal for the matcher when their codes are.
	 */
	private JsonObject describe(JsonObject remote, List<String> only) {
		String type = remote.get("be_rc_type").getAsString();
		JsonObject brand = null;
		for (JsonElement b : server.store.file("remote_brands.json").getAsJsonObject().getAsJsonArray(type)) {
			if (b.getAsJsonObject().get("bid").getAsInt() == remote.get("bid").getAsInt()) {
				brand = b.getAsJsonObject();
			}
		}
		JsonObject out = new JsonObject();
		out.addProperty("rid", remote.get("rid").getAsString());
		out.addProperty("rname", remote.get("rname").getAsString());
		out.addProperty("ch_name", remote.get("rname").getAsString());
		out.addProperty("en_name", remote.get("rname").getAsString());
		out.addProperty("sb_name", brand == null ? "" : brand.get("name").getAsString());
		out.addProperty("rmodel", remote.get("rmodel").getAsString());
		out.addProperty("be_rc_type", type);
		for (String field : new String[] { "v", "zip", "codeset", "ui" }) {
			out.addProperty(field, remote.get(field).getAsInt());
		}
		JsonObject codes = remote.getAsJsonObject("keys");
		JsonObject keys = new JsonObject();
		int order = 0;
		for (JsonElement entry : server.store.file("remote_keys.json").getAsJsonObject().getAsJsonObject(type).getAsJsonArray("keys")) {
			String name = entry.getAsJsonArray().get(0).getAsString();
			if (codes.has(name) && (only == null || only.contains(name))) {
				JsonObject key = new JsonObject();
				key.addProperty("kn", entry.getAsJsonArray().get(1).getAsString());
				key.addProperty("src", codes.get(name).getAsString());
				key.addProperty("short", digest(codes.get(name).getAsString()));
				key.addProperty("order", order++);
				key.addProperty("tip", entry.getAsJsonArray().get(2).getAsString());
				keys.add(name, key);
			}
		}
		// keys the type's table does not name (an air conditioner's byte template "aircon", its
		// version 3 state keys such as r_s0_26_u1_l1_sl0) follow under their own name
		for (Map.Entry<String, JsonElement> code : codes.entrySet()) {
			if (only == null && !keys.has(code.getKey())) {
				JsonObject key = new JsonObject();
				key.addProperty("kn", code.getKey());
				key.addProperty("src", code.getValue().getAsString());
				key.addProperty("short", digest(code.getValue().getAsString()));
				key.addProperty("order", order++);
				key.addProperty("tip", "");
				keys.add(code.getKey(), key);
			}
		}
		out.add("keys", keys);
		// a version 2 air conditioner's command table: a template code and, per function and value,
		// the positions in the template it sets
		if (remote.has("rccommand")) {
			out.add("rccommand", remote.get("rccommand"));
		}
		return out;
	}

	private static String digest(String code) {
		return AccountRoutes.md5(code).substring(0, 8);
	}
}
