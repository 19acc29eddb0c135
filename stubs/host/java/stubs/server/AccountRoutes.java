/*
 * Part of the stand-in for the app's HTTP server (see LocalServer): accounts, password reset by SMS
 * code, profiles, third-party sign-in and merchant invite codes. Accounts start from account_data.json.
 * Passwords are kept as the MD5 hex that login and update_pwd send; register sends the plain text,
 * which is kept as its MD5 hex.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AccountRoutes {
	/** The profile fields of user_info and update_userinfo. */
	private static final String[] PROFILE = { "nickname", "gender", "birthday", "province", "city", "phone",
			"email", "truename", "card_type", "card_id", "address", "postcode" };

	/** Accounts by user name: uid, username, pwd (MD5 hex), nickname, face, cook_id, appid, profile fields. */
	public final Map<String, JsonObject> accounts = new LinkedHashMap<String, JsonObject>();
	/** The SMS code last issued to each user name by verify_user (what the phone would receive). */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Third-party sign-ins ("type:user") and the account they sign in to. */
	private final Map<String, String> bindings = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private JsonObject data;
	private int nextUid = 20001;

	public void register(final LocalServer server) {
		data = server.store.file("account_data.json").getAsJsonObject();
		for (JsonElement seed : data.getAsJsonArray("accounts")) {
			JsonObject account = seed.getAsJsonObject().deepCopy();
			accounts.put(account.get("username").getAsString(), account);
		}
		server.on("live/register", this::signUp);
		server.on("live/login", this::login);
		server.on("live/reg_agr", request -> Reply.json(single("content", data.get("agreement").getAsString())));
		server.on("live/verify_user", this::verifyUser);
		server.on("live/check_code", request -> Reply.retCode(codeMatches(request) ? 1 : 0));
		server.on("live/update_pwd", this::updatePassword);
		server.on("live/user_info", this::userInfo);
		server.on("live/update_userinfo", this::updateUserInfo);
		server.on("live/binding", this::binding);
		server.on("live/auth", this::authorise);
	}

	private synchronized Reply signUp(Request request) {
		String user = request.param("user");
		if (user.isEmpty() || request.param("pwd").isEmpty()) {
			return Reply.error(400, "User name and password are required");
		}
		if (accounts.containsKey(user)) {
			return Reply.error(409, "This user name is taken");
		}
		JsonObject account = newAccount(user, user, "");
		account.addProperty("pwd", md5(request.param("pwd")));
		account.addProperty("appid", request.param("appid"));
		return Reply.json(signIn(account));
	}

	private synchronized Reply login(Request request) {
		JsonObject account = accounts.get(request.param("user"));
		if (account == null) {
			return Reply.error(404, "No such user");
		}
		if (!account.get("pwd").getAsString().equalsIgnoreCase(request.param("pwd"))) {
			return Reply.error(403, "Wrong password");
		}
		return Reply.json(signIn(account));
	}

	/** 1 code sent (the user name is a mobile number), 3 no such user, 4 not a mobile number. */
	private synchronized Reply verifyUser(Request request) {
		String user = request.param("username");
		if (!user.matches("\\d{11}")) {
			return Reply.retCode(4);
		}
		if (!accounts.containsKey(user)) {
			return Reply.retCode(3);
		}
		smsCodes.put(user, String.format("%06d", random.nextInt(1000000)));
		return Reply.retCode(1);
	}

	private synchronized boolean codeMatches(Request request) {
		String code = smsCodes.get(request.param("username"));
		return code != null && code.equals(request.param("code"));
	}

	private synchronized Reply updatePassword(Request request) {
		if (!codeMatches(request) || request.param("pwd").isEmpty()) {
			return Reply.retCode(0);
		}
		accounts.get(request.param("username")).addProperty("pwd", request.param("pwd"));
		smsCodes.remove(request.param("username"));
		return Reply.retCode(1);
	}

	private synchronized Reply userInfo(Request request) {
		JsonObject account = bySession(request.param("uid"));
		if (account == null) {
			return Reply.error(403, "Please log in again");
		}
		JsonObject profile = new JsonObject();
		for (String field : PROFILE) {
			if (account.has(field)) {
				profile.add(field, account.get(field));
			}
		}
		return Reply.json(profile);
	}

	private synchronized Reply updateUserInfo(Request request) {
		JsonObject account = bySession(request.param("uid"));
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		if (account == null) {
			reply.put("ret_code", 0);
			reply.put("ret_msg", "Please log in again");
			return Reply.json(reply);
		}
		for (String field : PROFILE) {
			if (request.params.containsKey(field)) {
				account.addProperty(field, request.param(field));
			}
		}
		reply.put("ret_code", 1);
		reply.put("ret_msg", "Profile saved");
		return Reply.json(reply);
	}

	/**
	 * Sign-in with a QQ, Weibo or WeChat identity (type, user): signs in to the account the identity
	 * is bound to, or binds it to the account whose uid the call names, or makes an account for it.
	 */
	private synchronized Reply binding(Request request) {
		String identity = request.param("type") + ":" + request.param("user");
		if (request.param("type").isEmpty() || request.param("user").isEmpty()) {
			return Reply.error(400, "Sign-in was not authorised");
		}
		JsonObject account = accounts.get(bindings.get(identity));
		for (JsonObject candidate : accounts.values()) {
			if (account == null && candidate.get("uid").getAsString().equals(request.param("uid"))) {
				account = candidate;
			}
		}
		if (account == null) {
			String nickname = request.param("nickname");
			account = newAccount(request.param("type") + "_" + request.param("user"),
					nickname.isEmpty() ? request.param("user") : nickname, request.param("face"));
		}
		bindings.put(identity, account.get("username").getAsString());
		return Reply.json(signIn(account));
	}

	/** An invite code (code) or a scanned merchant app id (appid) the server holds grants that app id. */
	private Reply authorise(Request request) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", 0);
		for (JsonElement element : data.getAsJsonArray("merchants")) {
			JsonObject merchant = element.getAsJsonObject();
			if (request.param("code").isEmpty() ? merchant.get("appid").getAsString().equals(request.param("appid"))
					: merchant.get("code").getAsString().equals(request.param("code"))) {
				reply.put("status", 1);
				reply.put("appid", merchant.get("appid").getAsString());
			}
		}
		return Reply.json(reply);
	}

	private JsonObject newAccount(String user, String nickname, String face) {
		JsonObject account = new JsonObject();
		account.addProperty("uid", String.valueOf(nextUid++));
		account.addProperty("username", user);
		account.addProperty("nickname", nickname);
		account.addProperty("face", face);
		accounts.put(user, account);
		return account;
	}

	/** Opens a new session: the cook_id the app sends back as uid; the reply is a UserInfo2. */
	private static JsonObject signIn(JsonObject account) {
		account.addProperty("cook_id", UUID.randomUUID().toString().replace("-", ""));
		JsonObject user = new JsonObject();
		for (String field : new String[] { "uid", "username", "nickname", "face", "cook_id" }) {
			user.add(field, account.get(field));
		}
		return user;
	}

	JsonObject bySession(String cookId) {
		for (JsonObject account : accounts.values()) {
			if (account.has("cook_id") && account.get("cook_id").getAsString().equals(cookId)) {
				return account;
			}
		}
		return null;
	}

	private static Map<String, Object> single(String key, Object value) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put(key, value);
		return map;
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
