// Stand-in for Umeng push: a push message read from its JSON ("title", "text", "custom").
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
	public String title;
	public String text;
	public String custom;

	public UMessage(JSONObject json) {
		title = json.optString("title");
		text = json.optString("text");
		custom = json.optString("custom");
	}
}
