package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A tab of the guide: a channel group or column category (tagId), or a VOD category (id).
 * Kept in fragment state and, as JSON, in AppPrefs.saveLiveInfos.
 */
public class TagInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("id")
	private int id;

	@Expose
	@SerializedName("name")
	private String name;

	@Expose
	@SerializedName("tag_id")
	private int tagId;

	public TagInfo() {
	}

	public TagInfo(int tagId, String name) {
		this.tagId = tagId;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

}
