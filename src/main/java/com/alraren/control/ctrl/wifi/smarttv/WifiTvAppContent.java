package com.alraren.control.ctrl.wifi.smarttv;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A content app of a smart TV; its id selects the catalogue that WifiTabFragment lists.
 */
public class WifiTvAppContent {

	@Expose
	@SerializedName(value = "tv_appid")
	private int tvAppid;

	public int getTvAppid() {
		return tvAppid;
	}

}
