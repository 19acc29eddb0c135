/*
 * Sends a command string to a native IR routine in "jdshir" through a lazily created shared
 * instance. The library loads when the class initializes.
 */
package com.alraren.devices;

import android.content.Context;

import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

public class wavir {

	private static final String TAG = "IR";

	private native int transmitIR(String carrierfrequency);

	static {
		LogUtils.logError(TAG, "load library");
		System.loadLibrary("jdshir");
		LogUtils.logError(TAG, "load library end");
	}

	static wavir instance;

	public static wavir getInstance() {
		if (instance == null) {
			instance = new wavir();
		}
		return instance;
	}

	public static int transmit(String command, Context ctx) {
		int result;
		LogUtils.logError(TAG,"Start");
		command = command.trim();
		// A command that is empty after trimming returns -1 without calling native code.
		if (!ControlUtils.isEmptyString(command)) {
			// Stays 0 if the native call throws an Exception; otherwise it holds the native
			// result.
			result = 0;
			try {
				result = getInstance().transmitIR(command);
			} catch (Exception e) {
				LogUtils.logError(TAG, "exp:" + e.getMessage());
			}
			LogUtils.logError(TAG,"result: "+result+" end");
			return result;
		} else
			return -1;
	}
}
