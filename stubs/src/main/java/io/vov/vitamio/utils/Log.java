// Stand-in for Vitamio's log: writes to logcat.
package io.vov.vitamio.utils;

public class Log {
	public static void e(String tag, String message) {
		android.util.Log.e(tag, String.valueOf(message));
	}
}
