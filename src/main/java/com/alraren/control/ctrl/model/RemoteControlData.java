package com.alraren.control.ctrl.model;

import java.util.Map;

/**
 * One key of a remote as stored in live_control_data: its key name (rcdKey), label (rcdKeyName)
 * and code (rcdValue). algorithmType is the row's own decoding; defaultAlgorithmType is taken from
 * the remote's zip when the code is sent.
 */
public class RemoteControlData {

	private int rcdId;
	private String rcdType;
	private String rcdKey;
	private String rcdKeyName;
	private String rcdValue;
	private String rcDeviceId;
	private int algorithmType;
	private int defaultAlgorithmType;
	private Map<String, String> codeHashMap;

	public int getRcdId() {
		return rcdId;
	}

	public void setRcdId(int rcdId) {
		this.rcdId = rcdId;
	}

	public String getRcdType() {
		return rcdType;
	}

	public void setRcdType(String rcdType) {
		this.rcdType = rcdType;
	}

	public String getRcdKey() {
		return rcdKey;
	}

	public void setRcdKey(String rcdKey) {
		this.rcdKey = rcdKey;
	}

	public String getRcdKeyName() {
		return rcdKeyName;
	}

	public void setRcdKeyName(String rcdKeyName) {
		this.rcdKeyName = rcdKeyName;
	}

	public String getRcdValue() {
		return rcdValue;
	}

	public void setRcdValue(String rcdValue) {
		this.rcdValue = rcdValue;
	}

	public String getRcDeviceId() {
		return rcDeviceId;
	}

	public void setRcDeviceId(String rcDeviceId) {
		this.rcDeviceId = rcDeviceId;
	}

	public int getAlgorithmType() {
		return algorithmType;
	}

	public void setAlgorithmType(int algorithmType) {
		this.algorithmType = algorithmType;
	}

	public int getDefaultAlgorithmType() {
		return defaultAlgorithmType;
	}

	public void setDefaultAlgorithmType(int defaultAlgorithmType) {
		this.defaultAlgorithmType = defaultAlgorithmType;
	}

	/**
	 * The "one" and "zero" pulse templates of a zip 1 remote.
	 */
	public void setCodeHashMap(Map<String, String> codeHashMap) {
		this.codeHashMap = codeHashMap;
	}
}
