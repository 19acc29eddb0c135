// Stand-in for UEI QuickSet: an IR device added by brand or setup map.
package com.uei.control;

public class Device implements IDevice {
	final int id;

	Device(int id) {
		this.id = id;
	}
}
