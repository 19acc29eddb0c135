package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One page of a programme's episodes; number is sent back as pnum when that page is fetched.
 */
public class Episode {

	@Expose
	@SerializedName("number")
	private String number;

	public String getNumber() {
		return number;
	}

}
