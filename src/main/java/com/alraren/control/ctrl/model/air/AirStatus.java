/*
 * Plain holder that pairs each air-conditioner function with an AirKey, plus a separate key value
 * string. It has no logic beyond accessors, and none of its fields carry Gson annotations.
 */
package com.alraren.control.ctrl.model.air;

public class AirStatus {
	/**
	 * The seven AirKey fields correspond one-to-one with the AirConCatogery constants Power, Mode,
	 * Speed, Temp, WindUp, WindLeft and Sleep.
	 */
	private AirKey power;
	private AirKey mode;
	private AirKey speed;
	private AirKey temp;
	private AirKey windUp;
	private AirKey windLeft;
	private AirKey sleep;

	/**
	 * Stored apart from the per-function keys and read or written only through its own accessor
	 * pair.
	 */
	private String keyValue;

	public AirKey getPower() {
		return power;
	}

	public void setPower(AirKey power) {
		this.power = power;
	}

	public AirKey getMode() {
		return mode;
	}

	public void setMode(AirKey mode) {
		this.mode = mode;
	}

	public AirKey getSpeed() {
		return speed;
	}

	public void setSpeed(AirKey speed) {
		this.speed = speed;
	}

	public AirKey getTemp() {
		return temp;
	}

	public void setTemp(AirKey temp) {
		this.temp = temp;
	}

	public AirKey getWindUp() {
		return windUp;
	}

	public void setWindUp(AirKey windUp) {
		this.windUp = windUp;
	}

	public AirKey getWindLeft() {
		return windLeft;
	}

	public void setWindLeft(AirKey windLeft) {
		this.windLeft = windLeft;
	}

	public AirKey getSleep() {
		return sleep;
	}

	public void setSleep(AirKey sleep) {
		this.sleep = sleep;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

}
