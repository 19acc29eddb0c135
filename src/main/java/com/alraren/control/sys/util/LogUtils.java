/*
 * Thin wrappers over android.util.Log, each gated by the enabled flag. Appending "" means a null
 * message is logged as the text null.
 */
package com.alraren.control.sys.util;

import android.util.Log;

public class LogUtils {
	/**
	 * Private with no setter in this class, so logging stays on.
	 */
	private static boolean enabled = true;

	/**
	 * Passes the exception to Log.e so its stack trace is logged as well.
	 */
	public static void logError(String tag, String message, Exception e) {
		if (enabled) {
			Log.e(tag, message + "", e);
		}
	}

	public static void logError(String tag, String message) {
		if (enabled) {
			Log.e(tag, message + "");
		}
	}

	public static void logInfo(String tag, String message) {
		if (enabled) {
			Log.i(tag, message + "");
		}
	}

	public static void logWarn(String tag, String message) {
		if (enabled) {
			Log.w(tag, message + "");
		}
	}

	public static void logWarnException(String tag, String message, Exception e) {
		if (enabled) {
			Log.w(tag, message + "");
		}
	}

	public static void logWarnThrowable(String tag, String message, Throwable e) {
		if (enabled) {
			Log.w(tag, message + "");
		}
	}

	public static void logVerbose(String tag, String message) {
		if (enabled) {
			Log.v(tag, message + "");
		}
	}

	public static void logDebug(String tag, String message) {
		if (enabled) {
			Log.d(tag, message + "");
		}
	}
}
