package com.alraren.control.ctrl.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Gson adapter for Timestamp fields, written and read as "yyyy-MM-dd HH:mm:ss".
 */
public class DateTypeAdapter implements JsonSerializer<Timestamp>, JsonDeserializer<Timestamp> {

	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	@Override
	public JsonElement serialize(Timestamp src, Type typeOfSrc, JsonSerializationContext context) {
		synchronized (format) {
			return new JsonPrimitive(format.format(src));
		}
	}

	@Override
	public Timestamp deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		try {
			synchronized (format) {
				return new Timestamp(format.parse(json.getAsString()).getTime());
			}
		} catch (ParseException e) {
			throw new JsonParseException(e);
		}
	}
}
