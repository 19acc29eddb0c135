/*
 * Per-mode settings of an air conditioner, written and read by Gson: a temperature, an air
 * quantity index and two wind direction indexes. Every field starts with a default (temperature
 * 26, the rest 0), so a freshly built instance is already usable as an entry in Air's mode array.
 */
package com.alraren.control.ctrl.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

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
	 * 上面风向
	 */

	@Expose
	@SerializedName("notautoWindDirectionNum")
	int notautoWindDirectionNum = 0;
	/**
	 * 下面风向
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

	@Override
	public String toString() {
		return "AirMode [temperature=" + temperature + ", airQuantityNum="
				+ airQuantityNum + ", notautoWindDirectionNum="
				+ notautoWindDirectionNum + ", autoWindDirectionNum="
				+ autoWindDirectionNum + "]";
	}

}
