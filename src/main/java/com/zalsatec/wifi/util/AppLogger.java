package com.zalsatec.wifi.util;

import android.util.Log;

/**
 * Logger of the Wi-Fi connection package. d/e/i and debug/error are the two spellings its
 * callers use.
 */
public class AppLogger {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void error(String tag, String msg) {
		e(tag, msg);
	}

}
