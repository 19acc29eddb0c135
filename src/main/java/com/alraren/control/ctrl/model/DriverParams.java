/*
 * Gson-mapped bundle of driver settings: a type and code, a study flag, two model strings, an
 * order number and a map of extra string parameters. Only accessors and toString are defined, with
 * no equals or hashCode, so instances compare by identity.
 */
package com.alraren.control.ctrl.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class DriverParams {
	/**
	 * Starts as an empty map, so a fresh instance or JSON without "specialParam" gives a non-null
	 * map; setSpecialParam(null) can still leave it null.
	 */
	@Expose
	@SerializedName("specialParam")
	private HashMap<String, String> specialParam = new HashMap<String, String>();
	@Expose
	private int order;
	@Expose
	private String driverType;
	@Expose
	private boolean isStudy=false;
	@Expose
	private String modelContain;
	@Expose
	private String modelEquals;
	@Expose
	private String driverCode;
	
    public String getDriverType() {
        return driverType;
    }

    public void setDriverType(String driverType) {
        this.driverType = driverType;
    }

    public boolean isStudy() {
        return isStudy;
    }

    public void setStudy(boolean isStudy) {
        this.isStudy = isStudy;
    }

    public String getModelContain() {
        return modelContain;
    }

    public void setModelContain(String modelContain) {
        this.modelContain = modelContain;
    }

    public String getModelEquals() {
        return modelEquals;
    }

    public void setModelEquals(String modelEquals) {
        this.modelEquals = modelEquals;
    }
    
    public String getDriverCode() {
        return driverCode;
    }

    public void setDriverCode(String driverCode) {
        this.driverCode = driverCode;
    }

    /**
     * Returns the stored map itself, so changes made by the caller alter this object.
     */
    public HashMap<String, String> getSpecialParam() {
        return specialParam;
    }

    public void setSpecialParam(HashMap<String, String> specialParam) {
        this.specialParam = specialParam;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
	public String toString() {
		return "DriverParams [driverType=" + driverType + ", isStudy="
				+ isStudy + ", modelContain=" + modelContain + ", modelEquals="
				+ modelEquals + ", driverCode=" + driverCode + ", specialParam=" + specialParam + ", order="+order+"]";
	}
}
