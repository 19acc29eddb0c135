/*
 * Turns plug and unplug events from two sources into the app's connection state: system
 * headset-plug broadcasts, and USB attach or detach broadcasts for two product ids. When the saved
 * dialog flag is set, a plug forwards an audio headset_plug broadcast. Otherwise it opens
 * JDConnTypeActivity, which happens once until the next unplug, because the shown-alert flag is
 * persisted and reset only on unplug. An unplug clears both audio driver flags and sends a
 * con_type broadcast with 0. ChangeConnBroadcastReceiver turns that broadcast back into a call to
 * sendHeadsetPlugStatus.
 */
package com.alraren.control.ctrl.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.config.CtrlPreferences;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.driver.DriverAudio;
import com.alraren.control.ctrl.driver.DriverAudioTwo;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.ui.act.JDConnTypeActivity;
import com.alraren.control.ctrl.ui.act.JDDriverActivity;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.util.PreferenceStore;

import java.util.List;

/**
 * 监听Intent.ACTION_HEADSET_PLUG事件，包括耳机和ymodem插拔
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {
	//提示用户选择连接类型
	public static boolean alertShown = false;
	/**
	 * Both static flags are overwritten from CtrlPreferences just before use, so each log line
	 * prints the value left by the previous event.
	 */
	public static boolean headsetOpen = false ;  
	@SuppressWarnings("unused")
	private String tagName = HeadsetPlugReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(HeadsetPlugReceiver.class.getSimpleName(), "HeadsetPlugReceiver action:" + intent.getAction());
		// A headset broadcast without a state extra, or with a state other than 0 or 1, is
		// ignored.
		if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				if (intent.hasExtra("state")) {
						if (intent.getIntExtra("state", 0) == 0) {
							handleHeadsetUnplugged(context);
						} else if (intent.getIntExtra("state", 0) == 1) {
							handleHeadsetPlugged(context);
						}
				}
		} else {
			// Every other action is treated as a USB broadcast carrying a device extra. Only the
			// two product ids below are handled, and only for attach or detach actions.
			String action = intent.getAction();
			UsbDevice usbDevice = intent.getParcelableExtra("device");
			if(usbDevice.getProductId() == 12 ||  usbDevice.getProductId() == 8200){
				if(UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
					handleHeadsetPlugged(context);
				} else if(UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
					handleHeadsetUnplugged(context);
				}			
			}
		}
	}

	private void handleHeadsetPlugged(Context context) {
		Log.e("HeadsetPlugReceiver", "isopen:" + headsetOpen);
		// This preference decides the path. When it is set, the alert is marked shown and an audio
		// plug broadcast is sent at once instead of opening the chooser.
		headsetOpen = CtrlPreferences.isDialogOpen(context);
		if (headsetOpen) {
			CtrlPreferences.saveAlertHeadsetDialog(context, true);
			Intent intent = new Intent("com.alraren.control.headset_plug");
			intent.putExtra("headset_plug_type", "audio");
			context.sendBroadcast(intent);
		} else {
			Log.e("HeadsetPlugReceiver", "alertHeadsetDialog:" + alertShown);
			// The persisted flag lets the chooser open at most once per plug cycle, and
			// handleHeadsetUnplugged resets it to false.
			alertShown= CtrlPreferences.isAlertHeadsetDialogShown(context);
			if (!alertShown) {
				Intent intent = new Intent();
				intent.setClass(context, JDConnTypeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The extras tell the chooser whether a task of this package is present and
				// whether the receiving context is the driver screen.
				intent.putExtra("isAppRunning", isAppRunning(context));
				intent.putExtra("isFromeDriver", isDriverActivity(context));
				context.startActivity(intent);
				CtrlPreferences.saveAlertHeadsetDialog(context, true);
			}
		}
	}

	private void handleHeadsetUnplugged(Context context) {
		Log.e("HeadsetPlugReceiver", "已拔出");
		DriverAudio.CONN_STATUS = false;
		DriverAudioTwo.CONN_STATUS = false;
		// Resetting the alert flag lets the next plug open the chooser again.
		CtrlPreferences.saveAlertHeadsetDialog(context, false);
		sendConnTypeBroadcast(context, 0);
	}
	
	/**
	 * 判断是否是驱动界面
	 */
	public boolean isDriverActivity(Context context) {
		if(context instanceof JDDriverActivity) {
			return true;
		}
		return  false;
	}
	
	/**
	 * 发送连接类型广播
	 * @param context
	 * @param connType 连接类型   0-连接中断， 1-第一种连接显示，  2-第二种连接显示
	 */
	public static void sendConnTypeBroadcast(Context context, int connType) {
		// The type is persisted before broadcasting, so it stays available after delivery. For
		// example, connType 2 is saved, then ChangeConnBroadcastReceiver sets
		// DriverAudioTwo.CONN_STATUS and reports audiotwo.
		CtrlPreferences.saveConTypeStatus(context, connType);
		Intent intent = new Intent("com.alraren.control.con_type");
		intent.putExtra("com.alraren.control.con_type_status", connType);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 发送设备连接状态
	 * @param context
	 * @param deviceType 设备类型
	 */
	public static void sendHeadsetPlugStatus(Context context, String deviceType) {
		String deviceId = PreferenceStore.getDeviceId(context);
		RemoteControlManager manager = new RemoteControlManager(context);
		RemoteControl remoteControl = manager.getRemoteControlByDeviceId(deviceId) ;
		// With no remote control stored for the current device id, the status comes from the saved
		// device_connect_type and the matching driver flag, and deviceType is not used. A stored
		// type other than audio or audiotwo sends nothing.
		if(ControlUtils.isNull(remoteControl)) {
				if ( "audio".equals("" + PreferenceStore.getString(context, "device_connect_type"))) {
				Intent intent = new Intent("com.alraren.control.headset_plug");
				intent.putExtra("headset_plug_type", "audio");
				intent.putExtra("headset_plug_status", DriverAudio.CONN_STATUS ? 1 : 0);
				context.sendBroadcast(intent);
			} else if ("audiotwo".equals("" + PreferenceStore.getString(context, "device_connect_type"))) {
				// Here the status comes from DriverAudioTwo, while the type extra stays audio as
				// in the branch above.
				Intent intent = new Intent("com.alraren.control.headset_plug");
				intent.putExtra("headset_plug_type", "audio");
				intent.putExtra("headset_plug_status", DriverAudioTwo.CONN_STATUS ? 1 : 0);
				context.sendBroadcast(intent);
			} 
		}  else {
			// With a stored remote control, a broadcast is sent only when its connection type maps
			// to driver code 3. The status is 0 when ControlUtils.isEmptyString accepts deviceType
			// and 1 otherwise. For example, the audio value from ChangeConnBroadcastReceiver case
			// 1 gives 1.
			if("3".equals(DeviceDriverManager.instanceDriverManager(context).getDriverCode(remoteControl.getConnType()))) {
				Intent intent = new Intent("com.alraren.control.headset_plug");
				intent.putExtra("headset_plug_type", "audio");
				if(ControlUtils.isEmptyString(deviceType))
					intent.putExtra("headset_plug_status", 0);
				else
					intent.putExtra("headset_plug_status", 1);
				context.sendBroadcast(intent);
			} 
		}
	}
	
	/**
	 * 判断应用是否正在运行
	 * @param context 应用程序上下文
	 */
	public static  boolean isAppRunning(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks up to 100 running tasks and returns true as soon as either the top or the base
		// activity of a task belongs to this package.
		List<RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
		String MY_PKG_NAME = context.getPackageName();

		boolean isAppRunning  = false;
		for (RunningTaskInfo runningTaskInfo : runningTaskInfos) {
			if (runningTaskInfo.topActivity.getPackageName().equals(MY_PKG_NAME) ||
					runningTaskInfo.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
			isAppRunning = true;
			break;
			}
		}
		Log.e("HeadsetPlugReceiver", "isAppRunning:" + isAppRunning);
		return isAppRunning;
	}
}
