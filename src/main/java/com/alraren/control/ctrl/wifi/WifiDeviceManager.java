/*
 * Keeps one process-wide list of GizWifiDevice objects built from saved MACs and drives SmartLink
 * onboarding of new boxes. startOnboarding stops the linker, sets smartLinkListener on the sniffer
 * and starts it. The listener's callbacks then add a linked MAC to the list and to the saved
 * string, and report to the handler given to setHandler. The list is guarded by the instance lock;
 * getDevices and getOnlineDevices return new lists, while findDevice returns the shared object.
 * refreshDevices reloads on the main looper before calling the load callback.
 */
package com.alraren.control.ctrl.wifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.HFSnifferSmartLinker;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.smartlink.SmartLinkListener;
import com.gizwits.smartlink.SmartLinkedModule;
import com.gizwits.smartlink.SnifferSmartLinker;
import com.alraren.control.R;
import com.alraren.control.ctrl.wifi.config.ConfigState;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi IR boxes the app knows: their MACs are kept comma-separated in the "live" preferences
 * (AppPrefs.getStringPref) under AppPrefs.wifiDeviceKey, router passwords per SSID
 * in the "wifi_password" preferences. Onboarding reports ConfigState ordinals to the handler:
 * START_TIMER, then SUCCESSFUL (obj = MAC) or FAILED (obj = message).
 */
public class WifiDeviceManager {
	private static final String TAG = WifiDeviceManager.class.getSimpleName();
	private static final String PASSWORD_PREFS = "wifi_password";

	/**
	 * Built from the application context, so holding it statically keeps no activity alive.
	 */
	private static WifiDeviceManager instance;

	private final Context context;
	private final SharedPreferences passwords;
	/**
	 * Lets refreshDevices run its reload on the main thread whichever thread calls it.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<GizWifiDevice> devices = new ArrayList<GizWifiDevice>();
	/**
	 * Receives the onboarding states; while it is null, sendState drops them.
	 */
	private Handler handler;
	private LoadCallback callback;

	public interface LoadCallback {
		void loadCallBack(GizWifiErrorCode result, List<GizWifiDevice> devices);
	}

	/**
	 * Each sniffer callback is forwarded to the HFSnifferSmartLinker singleton as well as handled
	 * here.
	 */
	private final SmartLinkListener smartLinkListener = new SmartLinkListener() {
		@Override
		public void onLinked(SmartLinkedModule module) {
			HFSnifferSmartLinker.sharedInstance().onLinked(module);
			// The box is stored before the state is sent, so a handler reading getDevices on
			// SUCCESSFUL already sees it.
			addDevice(module.getMac());
			sendState(ConfigState.SUCCESSFUL, module.getMac());
		}

		@Override
		public void onCompleted() {
			HFSnifferSmartLinker.sharedInstance().onCompleted();
		}

		@Override
		public void onTimeOut() {
			HFSnifferSmartLinker.sharedInstance().onTimeOut();
			// A timeout is reported as FAILED, with the localized configuration_failed text as
			// obj.
			sendState(ConfigState.FAILED, context.getString(R.string.configuration_failed));
		}
	};

	private WifiDeviceManager(Context context) {
		this.context = context;
		passwords = context.getSharedPreferences(PASSWORD_PREFS, Context.MODE_PRIVATE);
		// Loads the saved MACs at once, so getDevices is filled before any refresh.
		loadDevices();
	}

	/**
	 * Synchronized so that two first calls cannot build two managers.
	 */
	public static synchronized WifiDeviceManager getInstance(Context context) {
		if (instance == null) {
			instance = new WifiDeviceManager(context.getApplicationContext());
		}
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** A callback that is set gets the list of a fresh load. */
	public void setCallback(LoadCallback callback) {
		this.callback = callback;
		// Passing null only clears the callback and triggers no reload.
		if (callback != null) {
			refreshDevices();
		}
	}

	public void savePassword(String ssid, String password) {
		// commit writes synchronously; saving the same ssid again replaces the stored password.
		passwords.edit().putString(ssid, password).commit();
	}

	public String getSavedPassword(String ssid) {
		// An SSID that was never saved gives the empty string, not null.
		return passwords.getString(ssid, "");
	}

	public void startOnboarding(String ssid, String password) {
		HFSnifferSmartLinker linker = HFSnifferSmartLinker.sharedInstance();
		linker.stop();
		SnifferSmartLinker.getInstance().setOnSmartLinkListener(smartLinkListener);
		linker.start(ssid, password, 0, context);
		// START_TIMER carries a null obj; SUCCESSFUL or FAILED follow later from the listener.
		sendState(ConfigState.START_TIMER, null);
	}

	/** Reloads the saved boxes and reports them to the callback, on the main thread. */
	public void refreshDevices() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				loadDevices();
				if (callback != null) {
					// The callback gets a copy, so it may keep or change the list without touching
					// the manager's.
					callback.loadCallBack(GizWifiErrorCode.GIZ_SDK_SUCCESS, getDevices());
				}
			}
		});
	}

	public synchronized List<GizWifiDevice> getDevices() {
		return new ArrayList<GizWifiDevice>(devices);
	}

	public synchronized List<GizWifiDevice> getOnlineDevices() {
		List<GizWifiDevice> online = new ArrayList<GizWifiDevice>();
		// Only boxes the SDK reports as online or controlled are returned; offline ones still
		// appear in getDevices.
		for (GizWifiDevice device : devices) {
			GizWifiDeviceNetStatus status = device.getNetStatus();
			if (status == GizWifiDeviceNetStatus.GizDeviceOnline
					|| status == GizWifiDeviceNetStatus.GizDeviceControlled) {
				online.add(device);
			}
		}
		return online;
	}

	public synchronized GizWifiDevice findDevice(String mac) {
		for (GizWifiDevice device : devices) {
			// Compared with equals, so a MAC must match exactly, letter case included.
			if (device.getMacAddress().equals(mac)) {
				return device;
			}
		}
		return null;
	}

	/** Known boxes keep their objects, which the driver holds with its listener set. */
	private synchronized void loadDevices() {
		String saved = AppPrefs.getStringPref(context, AppPrefs.wifiDeviceKey);
		// An empty saved string splits into one empty part and "A,,B" into an empty middle one;
		// the length check skips these, and a MAC already in the list is not added twice.
		for (String mac : saved.split(",")) {
			if (mac.length() > 0 && findDevice(mac) == null) {
				devices.add(new GizWifiDevice(mac));
			}
		}
	}

	private synchronized void addDevice(String mac) {
		// A MAC already in the list is neither added nor saved again.
		if (findDevice(mac) != null) {
			return;
		}
		devices.add(new GizWifiDevice(mac));
		// Rewrites the whole saved string from the list in insertion order, so boxes A then B give
		// "A,B".
		StringBuilder macs = new StringBuilder();
		for (GizWifiDevice device : devices) {
			if (macs.length() > 0) {
				macs.append(',');
			}
			macs.append(device.getMacAddress());
		}
		AppPrefs.saveStringPref(context, AppPrefs.wifiDeviceKey, macs.toString());
		LogUtils.logInfo(TAG, "box added: " + mac);
	}

	private void sendState(ConfigState state, Object obj) {
		if (handler != null) {
			// The message's what is the ConfigState ordinal, so reordering ConfigState changes the
			// codes the handler sees.
			Message.obtain(handler, state.ordinal(), obj).sendToTarget();
		}
	}
}
