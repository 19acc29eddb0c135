package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 频道分类
 */
public class ChannelCategory {

	/**
	 * Sent as the int extra "id" that JDAddClassChannelActivity reads.
	 */
	@Expose
	@SerializedName("category_id")
	private int categoryId;

	@Expose
	@SerializedName("category_name")
	private String categoryName;

	public int getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

}
