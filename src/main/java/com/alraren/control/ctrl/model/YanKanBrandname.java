/*
 * Maps a brand/model lookup reply: JSON key "sm" fills total and "rs" fills the list of
 * RemoteControl entries. Equality and hashing use both fields.
 */
package com.alraren.control.ctrl.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

//"品牌型号信息"

public class YanKanBrandname {
	@Expose
	@SerializedName("sm")
	private int total;
	@Expose
	@SerializedName("rs")
	private List<RemoteControl> brandnames;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<RemoteControl> getBrandnames() {
		return brandnames;
	}

	public void setBrandnames(List<RemoteControl> brandnames) {
		this.brandnames = brandnames;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The list's own hashCode feeds the chain first. For example, a null list with total 3
		// gives 31*1+0=31, then 31*31+3=964.
		result = prime * result
				+ ((brandnames == null) ? 0 : brandnames.hashCode());
		result = prime * result + total;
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
		YanKanBrandname other = (YanKanBrandname) obj;
		// Two instances are equal only when both lists are null or the lists are element-wise
		// equal, and the totals match.
		if (brandnames == null) {
			if (other.brandnames != null)
				return false;
		} else if (!brandnames.equals(other.brandnames))
			return false;
		if (total != other.total)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "YanKanBrandname [total=" + total + ", brandnames=" + brandnames
				+ "]";
	}

}
