/*
 * Read-only Gson model of one related episode in a show's details reply; every field is filled
 * from its JSON key and has no setter.
 */
package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 相关节目; ep_id opens its VOD details (int extra "tvoProgramepid").
 */
public class RelatedEpisode {

	@Expose
	@SerializedName("ep_id")
	private int epId;

	@Expose
	@SerializedName("ep_name")
	private String epName;

	@Expose
	@SerializedName("ep_imgs")
	private ProgramImage epImgs;

	public int getEpId() {
		return epId;
	}

	public String getEpName() {
		return epName;
	}

	public ProgramImage getEpImgs() {
		return epImgs;
	}

}
