package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 点播节目; ep_id opens its details (int extra "tvoProgramepid").
 */
public class TvOption {

	@Expose
	@SerializedName("ep_id")
	private int epId;

	@Expose
	@SerializedName("ep_name")
	private String epName;

	@Expose
	@SerializedName("ep_imgs")
	private List<ChannelNowPlay> epImgs;

	/**
	 * Compared with the id of the search result tab (AppUtils.filterByType).
	 */
	@Expose
	@SerializedName("playing")
	private int playing;

	public int getEpId() {
		return epId;
	}

	public String getEpName() {
		return epName;
	}

	public List<ChannelNowPlay> getEpImgs() {
		return epImgs;
	}

	public int getPlaying() {
		return playing;
	}

}
