/*
 * Gson-mapped holder for a JSON object with a "total" number and a "result" array of RemoteControl
 * entries, laid out like Brandname with another element type; equals and hashCode use both fields
 * and so agree with each other.
 */
package com.alraren.control.ctrl.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 服务端解析对象
 */
public class BrandnameRemoteControl {
	
	@SerializedName("total")
	@Expose
	private int total;
	/**
	 * If the JSON lacks "result", Gson leaves this null, which equals and hashCode treat as a
	 * value of its own.
	 */
	@SerializedName("result")
	@Expose
	private List<RemoteControl> results;
	
	public int getTotal() {
		return total;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}
	
	public List<RemoteControl> getResults() {
		return results;
	}
	
	public void setResults(List<RemoteControl> results) {
		this.results = results;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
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
		BrandnameRemoteControl other = (BrandnameRemoteControl) obj;
		// List equality goes element by element in order, so the same entries in another order are
		// unequal.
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

	@Override
	public String toString() {
		return "BrandnameRemoteControl [total=" + total + ", results="
				+ results + "]";
	}
}
