package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 点播播放地址; an empty play_url makes the app open the page URL in a WebView instead.
 */
public class PlayUrl {

	@Expose
	@SerializedName("play_url")
	private String playUrl;

	public String getPlayUrl() {
		return playUrl;
	}

}
