// Stand-in for the Gizwits Wi-Fi SDK's log: writes to logcat.
package com.gizwits.gizwifisdk.log;

import android.util.Log;

public class SDKLog {
	public static void d(String message) {
		Log.d("GizWifiSDK", message);
	}
}
