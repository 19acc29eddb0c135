// Stand-in for the Syntec TV-audio recognition SDK's log: writes to logcat.
package tv.syntec.sdk.utils;

import android.util.Log;

public class Logger {
	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}
}
