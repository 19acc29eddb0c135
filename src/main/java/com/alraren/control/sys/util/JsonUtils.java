/*
 * Gson and org.json helpers. fromJson and toJsonWithType share one static builder set to include
 * only Expose-annotated fields, and build a new Gson on each call. toJson uses a plain Gson that
 * includes every non-transient field. The get*Safe methods read one key from a JSONObject and
 * return a fallback instead of throwing.
 */
package com.alraren.control.sys.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	private static GsonBuilder gsonBuilder = new GsonBuilder();


	public static <T> T fromJson(String json, Type type)
			throws JsonSyntaxException {
		// Applied again on each call; the setting persists on the shared builder.
		gsonBuilder.excludeFieldsWithoutExposeAnnotation();
		return (T) gsonBuilder.create().fromJson(json, type);
	}
	
	
	
	public static String toJsonWithType(Object src, Type type)
			throws JsonSyntaxException {
		gsonBuilder.excludeFieldsWithoutExposeAnnotation();
		return gsonBuilder.create().toJson(src, type);
	}
	

	/**
	 * Unlike toJsonWithType, ignores Expose and serializes all fields.
	 */
	public static String toJson(Object src) throws JSONException {
		Gson gson = new Gson();
		return gson.toJson(src);
	}
	
	
	public static int getIntSafe(JSONObject jsonObj, String key) {
        // -1 is returned for a null object, an empty key, a missing key or a value that cannot be
        // read as an int. A -1 stored in the JSON therefore looks the same as a failure.
        int result = -1;
        if (ControlUtils.isNull(jsonObj) || ControlUtils.isEmptyString(key)) {
        	return result;
        }
        try {
            result = jsonObj.getInt(key);
        } catch (JSONException e) {
            // eat
        }
        return result;
    }
	
	public static String getStringSafe(JSONObject jsonObj, String key) {
        // An empty string is returned for a null object, an empty key or a missing key.
        String s = "";
        if (ControlUtils.isNull(jsonObj) || ControlUtils.isEmptyString(key)) {
        	return s;
        }
        try {
            s = jsonObj.getString(key);
        } catch (JSONException e) {
            // eat
        }
        return s;
    }

}
