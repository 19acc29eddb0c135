package com.alraren.control.ctrl.model;

/**
 * A row of live_keymapvalue: the UEI key code (keyId) of a key name (keyValue).
 */
public class KeyMapValue {

	private int id;
	private int keyId;
	private String keyValue;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getKeyId() {
		return keyId;
	}

	public void setKeyId(int keyId) {
		this.keyId = keyId;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}
}
