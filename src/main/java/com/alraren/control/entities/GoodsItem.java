/*
 * Gson model of an item for sale. Its id, title and price arrive as strings, and its picture as a
 * nested object.
 */
package com.alraren.control.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 商品
 */
public class GoodsItem {

	@Expose
	@SerializedName("num_iid")
	private String numIid;

	@Expose
	@SerializedName("title")
	private String title;

	@Expose
	@SerializedName("price")
	private String price;

	/**
	 * pic_url is parsed into an object, not a plain URL string.
	 */
	@Expose
	@SerializedName("pic_url")
	private TaobaoAdver picUrl;

	public String getNumIid() {
		return numIid;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public TaobaoAdver getPicUrl() {
		return picUrl;
	}

}
