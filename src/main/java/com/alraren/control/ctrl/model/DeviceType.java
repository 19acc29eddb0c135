/*
 * Gson-mapped pair of a type name, read from JSON key "name", and an integer id, read from "tid",
 * compared and hashed on both.
 */
package com.alraren.control.ctrl.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceType  {
	@SerializedName("name")
	@Expose
	private String typename;
	/**
	 * A missing "tid" leaves id at 0.
	 */
	@SerializedName("tid")
	@Expose
	private int id;
	
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// E.g. id 3 with typename null gives 31*(31*1+3)+0 = 1054.
		result = prime * result + id;
		result = prime * result
				+ ((typename == null) ? 0 : typename.hashCode());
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
		DeviceType other = (DeviceType) obj;
		if (id != other.id) {
			return false;
		}
		// Null-safe: two null names match, a null against a name does not.
		if (typename == null) {
			if (other.typename != null) {
				return false;
			}
		} else if (!typename.equals(other.typename)) {
			return false;
		}
		return true;
	}
	@Override
	public String toString() {
		return "DeviceType [id=" + id + ", typename=" + typename + "]";
	}
}
