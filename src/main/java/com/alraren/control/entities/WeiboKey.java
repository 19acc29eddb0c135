package com.alraren.control.entities;

/**
 * Keys of a Weibo authorization: the SDK's bundle keys and the keys of the maps that AppPrefs
 * builds from a stored Sina or QQ authorization.
 */
public class WeiboKey {

	public static final String KEY_UID = "uid";

	public static final String KEY_ACCESS_TOKEN = "access_token";

	public static final String KEY_EXPIRES_IN = "expires_in";

	public static final String KEY_LOGIN_DATE = "login_date";

}
