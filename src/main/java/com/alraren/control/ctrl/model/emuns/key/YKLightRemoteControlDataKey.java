package com.alraren.control.ctrl.model.emuns.key;

/**
 * getKey() is the key's name in a remote's key map: the rcdKey of the local table and the
 * key of the server's "keys" object.
 */
public enum YKLightRemoteControlDataKey {
	POWER("power"),
	POWEROFF("poweroff"),
	WPOWER("wpower"),
	WPOWEROFF("wpoweroff"),
	SN1("sn1"),
	SN2("sn2"),
	SN3("sn3"),
	SN4("sn4"),
	SN1_S("sn1_s"),
	SN2_S("sn2_s"),
	SN3_S("sn3_s"),
	SN4_S("sn4_s"),
	LIGHTNESS("lightness"),
	LIGHTNESS_ADD("lightness+"),
	LIGHTNESS_SUB("lightness-"),
	LIGHTNESS_SHOW("lightness_show"),
	CT_ADD("ct+"),
	CT_SUB("ct-"),
	TIMER("timer");

	private String key;

	private YKLightRemoteControlDataKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
