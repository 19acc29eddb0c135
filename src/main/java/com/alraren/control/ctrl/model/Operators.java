package com.alraren.control.ctrl.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.alraren.control.sys.http.Shop;

/**
 * A TV operator (provider) of a city, from provider_list. It is also kept as JSON in the
 * preferences (provider_obj) and in a remote's provider.
 */
public class Operators {
	@Expose
	@SerializedName("id")
	private String id;
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("area_id")
	private String areaId;
	@Expose
	@SerializedName("area_name")
	private String areaName;
	@Expose
	@SerializedName("local_name")
	private String localName;
	@Expose
	@SerializedName("cooperate")
	private String cooperate;
	@Expose
	@SerializedName("shop")
	private Shop shop;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getLocalName() {
		return localName;
	}

	public String getCooperate() {
		return cooperate;
	}

	public Shop getShop() {
		return shop;
	}
}
