/*
 * Loads the native wavegen library when the class initializes and exposes two static native
 * functions.
 */
package com.example.hellojni;

public class GetWave {
	static {
		System.loadLibrary("wavegen");
	}

	public static native byte[] WavGen(byte[] buffer, short len, short ws_len,
			short cs_len);

	public static native short getPlayTime(short txt_len, short super_len);
}
