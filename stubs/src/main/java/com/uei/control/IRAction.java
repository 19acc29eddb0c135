// Stand-in for UEI QuickSet: one key press to send, (function key, device id, option).
package com.uei.control;

public class IRAction {
	public final int key;
	public final int deviceId;
	public final int option;

	public IRAction(int key, int deviceId, int option) {
		this.key = key;
		this.deviceId = deviceId;
		this.option = option;
	}
}
