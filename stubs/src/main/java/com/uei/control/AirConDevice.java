// Stand-in for UEI QuickSet: an air conditioner added by brand.
package com.uei.control;

public class AirConDevice implements IDevice {
	final int id;

	AirConDevice(int id) {
		this.id = id;
	}
}
