/*
 * Holds one interactive event, both as parsed from server JSON and as a row of the local
 * live_event table. Only id, name and url carry JSON names (proj_id, title, url); count, status
 * and updateTime have no mapping annotations and are filled locally by the DAO and service.
 */
package com.alraren.control.shake.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Event {
	@SerializedName("proj_id")
	@Expose
	private int id;
	@SerializedName("title")
	@Expose
	private String name;
	@SerializedName("url")
	@Expose
	private String url;
	private int count;
	/**
	 * ShakeEventService treats 1 as active and 0 as inactive; nextEvent only picks rows with
	 * status above 0.
	 */
	private int status;
	/**
	 * Starts empty, matching the column default, so it is never null unless set so.
	 */
	private String updateTime = "";

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * update_time 字段
	 */
	public String getUpdateTime() {
		return this.updateTime;
	}

	/**
	 * update_time 字段
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public String toString() {
		return "Event [id=" + id + ", name=" + name + ", url=" + url
				+ ", count=" + count + ", updateTime=" + updateTime
				+ ", activite=" + status + "]";
	}

}
