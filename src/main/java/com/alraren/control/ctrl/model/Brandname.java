/*
 * Gson-mapped holder for a JSON object carrying a "total" number and a "result" array of Results
 * entries; equals, hashCode and toString all use both fields.
 */
package com.alraren.control.ctrl.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Brandname {
	@SerializedName("total")
	@Expose
	private int total;
	/**
	 * The JSON key is the singular "result" while the field and accessors are plural; editing the
	 * annotation string, not the field name, changes the mapping.
	 */
	@SerializedName("result")
	@Expose
	private List<Results> results;
	
	public int getTotal() {
		return total;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}
	
	public List<Results> getResults() {
		return results;
	}
	
	public void setResults(List<Results> results) {
		this.results = results;
	}

	@Override
	public String toString() {
		return "Brandname [total=" + total + ", results=" + results + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null list counts as 0, so results null with total 7 yields 31*(31*1+0)+7 = 968.
		result = prime * result + ((results == null) ? 0 : results.hashCode());
		result = prime * result + total;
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
		Brandname other = (Brandname) obj;
		if (results == null) {
			if (other.results != null) {
				return false;
			}
		} else if (!results.equals(other.results)) {
			return false;
		}
		if (total != other.total) {
			return false;
		}
		return true;
	}
}
