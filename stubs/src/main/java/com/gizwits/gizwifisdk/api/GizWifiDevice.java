// Stand-in for the Gizwits Wi-Fi SDK's device (the Wi-Fi IR box): always online; it answers its
// listener on the main thread and keeps each write; the box a run marks pendingOnboard joins the
// router through SmartLink. Nothing goes onto the network.
package com.gizwits.gizwifisdk.api;

import android.os.Handler;
import android.os.Looper;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GizWifiDevice {
	/** Every write any box got, in order. */
	public static final List<ConcurrentHashMap<String, Object>> writes = Collections
			.synchronizedList(new ArrayList<ConcurrentHashMap<String, Object>>());
	/**
	 * A frame the box sends back (as "binary") shortly after its next write, then cleared: a run
	 * puts a learned code here before learning.
	 */
	public static byte[] learnedFrame;
	/**
	 * The MAC of a box waiting in SmartLink mode, not yet on the router: a run sets it before
	 * onboarding. The box takes the next SmartLink credentials it hears and clears this.
	 */
	public static volatile String pendingOnboard;
	/** The router SSID and password the last onboarded box took. */
	public static volatile String onboardedSsid;
	public static volatile String onboardedPassword;
	/** The box acknowledges each write with a frame starting 'Y' 'K' 0x15. */
	private static final byte[] ACK = { 'Y', 'K', 0x15, 0 };
	private static final int LEARNED_DELAY_MS = 100;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final String macAddress;
	private GizWifiDeviceListener listener;
	private boolean subscribed;

	public GizWifiDevice(String macAddress) {
		this.macAddress = macAddress;
	}

	/**
	 * A box in SmartLink mode hears the router's SSID and password: the waiting box, if any and
	 * if an SSID came, keeps them, joins and answers with its MAC; otherwise null.
	 */
	public static synchronized String hearSmartLink(String ssid, String password) {
		String mac = pendingOnboard;
		if (mac == null || ssid == null || ssid.length() == 0) {
			return null;
		}
		pendingOnboard = null;
		onboardedSsid = ssid;
		onboardedPassword = password;
		return mac;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public GizWifiDeviceNetStatus getNetStatus() {
		return GizWifiDeviceNetStatus.GizDeviceOnline;
	}

	public void setListener(GizWifiDeviceListener listener) {
		this.listener = listener;
	}

	public GizWifiDeviceListener getListener() {
		return listener;
	}

	public boolean isSubscribed() {
		return subscribed;
	}

	public void setSubscribe(final boolean subscribe) {
		subscribed = subscribe;
		post(0, new Runnable() {
			@Override
			public void run() {
				listener.didSetSubscribe(GizWifiErrorCode.GIZ_SDK_SUCCESS, GizWifiDevice.this, subscribe);
				listener.didUpdateNetStatus(GizWifiDevice.this, getNetStatus());
			}
		});
	}

	public void getHardwareInfo() {
		post(0, new Runnable() {
			@Override
			public void run() {
				listener.didGetHardwareInfo(GizWifiErrorCode.GIZ_SDK_SUCCESS, GizWifiDevice.this,
						new ConcurrentHashMap<String, String>());
			}
		});
	}

	public void write(ConcurrentHashMap<String, Object> data, final int sn) {
		writes.add(data);
		reply(0, ACK, sn);
		byte[] frame = learnedFrame;
		if (frame != null) {
			learnedFrame = null;
			reply(LEARNED_DELAY_MS, frame, sn);
		}
	}

	private void reply(long delayMs, byte[] frame, final int sn) {
		final ConcurrentHashMap<String, Object> dataMap = new ConcurrentHashMap<String, Object>();
		dataMap.put("binary", frame);
		post(delayMs, new Runnable() {
			@Override
			public void run() {
				listener.didReceiveData(GizWifiErrorCode.GIZ_SDK_SUCCESS, GizWifiDevice.this, dataMap, sn);
			}
		});
	}

	/** Callbacks go to the listener set when they run; with none set they are dropped. */
	private void post(long delayMs, final Runnable callback) {
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					callback.run();
				}
			}
		}, delayMs);
	}
}
