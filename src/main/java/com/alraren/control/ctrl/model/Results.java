package com.alraren.control.ctrl.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A brand of the fname_list reply. sortLetters is local: the index letter of the sorted list.
 */
public class Results implements Serializable {

	private static final long serialVersionUID = 1L;
	@Expose
	@SerializedName("bid")
	private int bid;
	@Expose
	@SerializedName("name")
	private String name;
	/**
	 * 1 for a popular brand, shown first.
	 */
	@Expose
	@SerializedName("common")
	private int common;
	private String sortLetters;

	public int getBid() {
		return bid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCommon() {
		return common;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
