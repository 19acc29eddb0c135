/*
 * Gson-mapped record of three strings read from JSON keys "enter_id", "enter_name" and
 * "enter_cover", with equals and hashCode over all three so instances act as set or map keys by
 * value.
 */
package com.alraren.control.ctrl.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnterParams {

	@SerializedName("enter_id")
	@Expose
	private String enter_id;
	@SerializedName("enter_name")
	@Expose
	private String enter_name;
	@SerializedName("enter_cover")
	@Expose
	private String enter_cover;

	/**
	 * Accessor names copy the underscored field names; Gson reads the fields, so renaming these
	 * methods does not change the JSON.
	 */
	public String getEnter_id() {
		return enter_id;
	}

	public void setEnter_id(String enter_id) {
		this.enter_id = enter_id;
	}

	public String getEnter_name() {
		return enter_name;
	}

	public void setEnter_name(String enter_name) {
		this.enter_name = enter_name;
	}

	public String getEnter_cover() {
		return enter_cover;
	}

	public void setEnter_cover(String enter_cover) {
		this.enter_cover = enter_cover;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With all three fields null the result is 31*31*31 = 29791, the same for every such
		// instance.
		result = prime * result + ((enter_cover == null) ? 0 : enter_cover.hashCode());
		result = prime * result + ((enter_id == null) ? 0 : enter_id.hashCode());
		result = prime * result + ((enter_name == null) ? 0 : enter_name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		EnterParams other = (EnterParams) obj;
		// Each field is null-safe: two nulls match, a null against a value does not; the first
		// mismatch returns false at once.
		if (enter_cover == null) {
			if (other.enter_cover != null) {
				return false;
			}
		} else if (!enter_cover.equals(other.enter_cover)) {
			return false;
		}
		if (enter_id == null) {
			if (other.enter_id != null) {
				return false;
			}
		} else if (!enter_id.equals(other.enter_id)) {
			return false;
		}
		if (enter_name == null) {
			if (other.enter_name != null) {
				return false;
			}
		} else if (!enter_name.equals(other.enter_name)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "EnterParams [enter_id=" + enter_id + ", enter_name=" + enter_name + ", enter_cover=" + enter_cover + "]";
	}
}
