/*
 * Gson-mapped settings for one air-conditioner state: a temperature defaulting to 26, plus three
 * selection numbers defaulting to 0 for fan speed and the two wind-direction settings. The
 * temperature is read and written under the JSON name "airSwitch", not "temperature", so JSON that
 * uses the field name would not fill it. Setters store values as given, with no range checks.
 */
package com.alraren.control.ctrl.model.airv1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 空调模式 温度，风量 左右摇晃上下摇晃
 */
public class AirMode {
	/**
	 * 温度
	 */
	@Expose
	@SerializedName("airSwitch")
	int temperature = 26;

	/**
	 * 风量
	 */
	@Expose
	@SerializedName("airQuantityNum")
	int airQuantityNum = 0;
	/**
	 * 不自动 上下 左右摇晃
	 */
	@Expose
	@SerializedName("notautoWindDirectionNum")
	int notautoWindDirectionNum = 0;
	/**
	 * 自动 上下 左右摇晃
	 */
	@Expose
	@SerializedName("autoWindDirectionNum")
	int autoWindDirectionNum = 0;

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public int getAirQuantityNum() {
		return airQuantityNum;
	}

	public void setAirQuantityNum(int airQuantityNum) {
		this.airQuantityNum = airQuantityNum;
	}

	public int getNotautoWindDirectionNum() {
		return notautoWindDirectionNum;
	}

	public void setNotautoWindDirectionNum(int notautoWindDirectionNum) {
		this.notautoWindDirectionNum = notautoWindDirectionNum;
	}

	public int getAutoWindDirectionNum() {
		return autoWindDirectionNum;
	}

	public void setAutoWindDirectionNum(int autoWindDirectionNum) {
		this.autoWindDirectionNum = autoWindDirectionNum;
	}

	/**
	 * Prints the Java field names, not the serialized JSON names.
	 */
	@Override
	public String toString() {
		return "AirMode [temperature=" + temperature + ", airQuantityNum="
				+ airQuantityNum + ", notautoWindDirectionNum="
				+ notautoWindDirectionNum + ", autoWindDirectionNum="
				+ autoWindDirectionNum + "]";
	}

}
