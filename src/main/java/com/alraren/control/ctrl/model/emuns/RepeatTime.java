package com.alraren.control.ctrl.model.emuns;

/**
 * Default send interval in milliseconds for each family of connection types: ARM for the phone's
 * own IR emitters, AUDIO for the audio-jack dongle, BLUETOOTH for Bluetooth and every other type.
 * It is a remote's intervalTime, which SettingFragment shows on a bar that ends at 500.
 */
public enum RepeatTime {
	ARM(300), BLUETOOTH(400), AUDIO(500);

	private int time;

	private RepeatTime(int time) {
		this.time = time;
	}

	public int getTime() {
		return time;
	}
}
