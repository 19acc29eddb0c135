/*
 * Holds a video's iOS and Android playback URLs from Gson; with no getters, the values are read
 * only by toString or by reflection.
 */
package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ColumnVideos {

	public ColumnVideos() {
		
	}
	
	@Expose
	@SerializedName("ios_url")
	private String iosUrl;

	@Expose
	@SerializedName("android_url")
	private String androidUrl;

	@Override
    public String toString() {
        return "ColumnVideos [iosUrl=" + iosUrl + ", androidUrl=" + androidUrl + "]";
    }
	
}
