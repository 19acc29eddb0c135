/*
 * Turns JSON text into objects of a requested type with Gson, using DateTypeAdapter for Timestamp
 * fields and the yyyy-MM-dd HH:mm:ss pattern for dates.
 */
package com.alraren.control.ctrl.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.alraren.control.ctrl.model.DateTypeAdapter;

import java.lang.reflect.Type;
import java.sql.Timestamp;

class GsonParser {
	//Gson解析
	private GsonBuilder gsonBuilder;

	GsonParser() {
		gsonBuilder = new GsonBuilder();
	}

	public <T> T parse(String json,Type type) throws JsonSyntaxException {
		//只有被@Expose注释的字段才会被序列化和反序列化。
		gsonBuilder.excludeFieldsWithoutExposeAnnotation();
		gsonBuilder.registerTypeAdapter(Timestamp.class, new DateTypeAdapter());
		gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
		// Each call applies the settings again to the one shared builder and creates a new Gson
		// from it. Malformed input throws JsonSyntaxException to the caller.
		Gson gson = gsonBuilder.create();
		return gson.fromJson(json, type); //返回对象
	}

}
