/*
 * Gson wrapper for a device-type listing: the total count and the list of DeviceType entries read
 * from the result key, with equality based on both.
 */
package com.alraren.control.ctrl.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllDeviceType {
	
    /**
     * The JSON total key is stored in the field totail.
     */
    @Expose
    @SerializedName("total")
	private int totail;

	/**
	 * 数据源
	 */
    @Expose
    @SerializedName("result")
    private List<DeviceType> allType;
 
    
	public int getTotail() {
		return totail;
	}

	public void setTotail(int totail) {
		this.totail = totail;
	}

    public List<DeviceType> getAllType() {
        return allType;
    }

    public void setAllType(List<DeviceType> allType) {
        this.allType = allType;
    }

    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash and equality go through List.hashCode and List.equals, so they depend on element
		// order and on DeviceType's own equals and hashCode.
		result = prime * result + ((allType == null) ? 0 : allType.hashCode());
		result = prime * result + totail;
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
		AllDeviceType other = (AllDeviceType) obj;
		if (allType == null) {
			if (other.allType != null)
				return false;
		} else if (!allType.equals(other.allType))
			return false;
		if (totail != other.totail)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "AllDeviceType [totail=" + totail + ", allType=" + allType + "]";
	}
	 
}
