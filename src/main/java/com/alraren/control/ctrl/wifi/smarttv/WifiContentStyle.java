/*
 * Category label that Gson maps from the JSON keys cid and name, marked with Expose for Gson
 * configurations that only include annotated fields. equals and hashCode both use cid and name, so
 * two labels match only when both agree.
 */
package com.alraren.control.ctrl.wifi.smarttv;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * app分类标签
 * @Title: WifiContentStyle.java
 * @Package com.alraren.control.ctrl.wifi.smarttv
 */
public class WifiContentStyle implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@Expose
	@SerializedName(value = "cid")
	private int cid;//分类id	
	
	@Expose
	@SerializedName(value = "name")
	private String name;//分类名称
	
	
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		return "WifiContentStyle [cid=" + cid + ", name=" + name + "]";
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + cid;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WifiContentStyle other = (WifiContentStyle) obj;
		if (cid != other.cid)
			return false;
		// Two null names count as equal, which agrees with hashCode using 0 for a null name.
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}
}
