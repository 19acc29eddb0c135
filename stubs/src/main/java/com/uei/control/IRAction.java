// Stand-in for UEI QuickSet: one key press to send, (device id, function key, option).
package com.uei.control;

public class IRAction {
	public final int key;
	public final int deviceId;
	public final int option;

	public IRAction(int deviceId, int key, int option) {
		this.key = key;
		this.deviceId = deviceId;
		this.option = option;
	}
}
