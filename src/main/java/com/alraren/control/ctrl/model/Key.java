/*
 * Gson-mapped, Java-serializable key entry read from JSON keys "kn", "src", "short", "order" and
 * "tip", whose equality and hash rest on kn, order and shortCmd only.
 */
package com.alraren.control.ctrl.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Key implements Serializable {
	
	/**
	 * Java serialization compares this value; changing it makes Key objects serialized earlier
	 * fail to read back with InvalidClassException.
	 */
	private static final long serialVersionUID = 2L;
	@SerializedName("kn")
	@Expose
	private String kn;//按键图片对应的标签
	@SerializedName("src")
	@Expose
	private String src;//图片地址
	/**
	 * The field cannot be named after its JSON key "short", which is a Java keyword.
	 */
	@SerializedName("short")
	@Expose
	private String shortCmd;//模糊调用
	@SerializedName("order")
	@Expose
	private int order;//位置顺序
	@SerializedName("tip")
	@Expose
	private String tip;//右上角的标识
	
	public String getKn() {
		return kn;
	}

	public void setKn(String kn) {
		this.kn = kn;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getShortCmd() {
		return shortCmd;
	}

	public void setShortCmd(String shortCmd) {
		this.shortCmd = shortCmd;
	}
	

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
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
		// src and tip are not compared, so keys differing only in image address or tip are equal.
		Key other = (Key) obj;
		if (kn == null) {
			if (other.kn != null) {
				return false;
			}
		} else if (!kn.equals(other.kn)) {
			return false;
		}
		if (order != other.order) {
			return false;
		}
		if (shortCmd == null) {
			if (other.shortCmd != null) {
				return false;
			}
		} else if (!shortCmd.equals(other.shortCmd)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// E.g. kn null, order 2, shortCmd null gives 31*(31*31+2) = 29853.
		result = prime * result + ((kn == null) ? 0 : kn.hashCode());
		result = prime * result + order;
		result = prime * result + ((shortCmd == null) ? 0 : shortCmd.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "Key [kn=" + kn + ", src=" + src + ", shortCmd=" + shortCmd
				+ ", order=" + order + ", tip=" + tip + "]";
	}
}
