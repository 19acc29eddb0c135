/*
 * Plain holder for six AirKey values, one each for power, mode, temperature, speed and the two
 * wind settings; each stays null until its setter is called. RcCommand.getCurrStatus in this
 * package fills the separate air-package AirStatus, not this class.
 */
package com.alraren.control.ctrl.model.airv2;

/**
 * 空调的状态信息
 */
public class AirStatus {

	/**
	 * 电源
	 */
	private AirKey power;
	/**
	 * 模式
	 */
	private AirKey mode;
	/**
	 * 温度
	 */
	private AirKey temp;
	/**
	 * 速度
	 */
	private AirKey speed;
	/**
	 * windu
	 */
	private AirKey windUp;
	/**
	 * windl
	 */
	private AirKey windLeft;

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

}
