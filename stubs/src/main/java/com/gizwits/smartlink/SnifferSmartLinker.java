// Stand-in for the Gizwits Wi-Fi SDK's SmartLink sender: hands the router's credentials to the box
// that waits for them (GizWifiDevice.hearSmartLink). Nothing goes onto the network.
package com.gizwits.smartlink;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.log.SDKLog;

/**
 * Sends the router's SSID and password to a Wi-Fi box in SmartLink mode, round after round, until a
 * box answers (onLinked, then onCompleted) or a minute passes (onTimeOut). Listener calls come on
 * the main thread. The code shows no frame format, so each round hands the credentials to the box
 * (GizWifiDevice.hearSmartLink) instead of the air.
 */
public class SnifferSmartLinker {
	private static final long ROUND_MS = 500;
	private static final long TIMEOUT_MS = 60 * 1000;

	private static SnifferSmartLinker instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private SmartLinkListener listener;
	private String password;
	private String ssid;
	private long deadline;

	private final Runnable round = new Runnable() {
		@Override
		public void run() {
			String mac = GizWifiDevice.hearSmartLink(ssid, password);
			if (mac != null) {
				SmartLinkedModule module = new SmartLinkedModule();
				module.setMac(mac);
				if (listener != null) {
					listener.onLinked(module);
				}
				if (listener != null) {
					listener.onCompleted();
				}
			} else if (SystemClock.uptimeMillis() >= deadline) {
				if (listener != null) {
					listener.onTimeOut();
				}
			} else {
				handler.postDelayed(this, ROUND_MS);
			}
		}
	};

	private SnifferSmartLinker() {
	}

	public static synchronized SnifferSmartLinker getInstance() {
		if (instance == null) {
			instance = new SnifferSmartLinker();
		}
		return instance;
	}

	public void setOnSmartLinkListener(SmartLinkListener listener) {
		this.listener = listener;
	}

	/** A start while sending starts over with the new credentials. */
	public void start(Context context, String password, String ssid) throws Exception {
		stop();
		SDKLog.d("SmartLink send: ssid = " + ssid);
		this.password = password;
		this.ssid = ssid;
		deadline = SystemClock.uptimeMillis() + TIMEOUT_MS;
		handler.post(round);
	}

	public void stop() {
		handler.removeCallbacks(round);
	}
}
