/*
 * Holds the thumb_url JSON field, which Gson fills; @Expose marks it for Gson builders that read
 * only exposed fields.
 */
package com.alraren.control.ctrl.wifi.smarttv;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 节目缩略图
 */
public class WifiThumbImg implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName(value = "thumb_url")
	private String thumb_url;

	public String getThumb_url() {
		return thumb_url;
	}

	@Override
	public String toString() {
		return "WifiThumbImg [thumb_url=" + thumb_url + "]";
	}

}
