/*
 * Holds one recorded user action: page, action, detail, a label and a time string.
 * ActionLogManager fills the label with the app version name and the time with the current time.
 * Only the four @Expose fields are marked for Gson.
 */
package com.alraren.control.statistics;

import com.google.gson.annotations.Expose;

public class ActionLog {
	/**
	 * 测试页面标识
	 */
	@Expose
	private String page;
	@Expose
	private String action;
	@Expose
	private String detail;
	@Expose
	private String label;
	/**
	 * Transient, so Gson skips it by default and it never appears in serialized output.
	 */
	private transient int retryCount;
	private String time;

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
