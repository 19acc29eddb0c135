package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 视频来源: url plays in the app's player, pcurl is the web page used when url is empty.
 */
public class VideoInfo {

	@Expose
	@SerializedName("url")
	private String url;

	@Expose
	@SerializedName("pcurl")
	private String pcurl;

	public String getUrl() {
		return url;
	}

	public String getPcurl() {
		return pcurl;
	}

}
