/*
 * Drives the USB device lifecycle from broadcasts. A granted permission or an inserted action
 * builds an ETUSB, stores it in the shared AppConfig2.service slot and opens it. A refused
 * permission or a detach clears that slot. Each outcome updates the usb driver's status fields and
 * sends a headset_plug broadcast, whose status is 1 only after a successful open.
 */
package com.alraren.control.ctrl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.alraren.control.AppConfig2;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.driver.DriverUSB;
import com.alraren.control.sys.util.LogUtils;

import et.song.jni.usb.ETUSB;

/**
 * USB广播
 *
 */
public class USBBroadcastReceiver extends BroadcastReceiver {

	private String TAG = "USBBroadCastReceiver" ;
	private ETUSB etUsb = null ;
	private DriverUSB usbDriver ;
	/**
	 * One intent is reused for every usb-typed broadcast, and each send first overwrites
	 * headset_plug_status.
	 */
	private Intent headsetIntent = null ;

	public USBBroadcastReceiver() {
		headsetIntent = new Intent("com.alraren.control.headset_plug");
		headsetIntent.putExtra("headset_plug_type", "usb");
		// The driver is looked up once here, so later changes to the manager's usb entry are not
		// seen by this receiver.
		usbDriver = (DriverUSB) DeviceDriverManager.instanceDriverManager().getDevices("usb");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		LogUtils.logError(TAG, "BroadcastReceiver action:" + action);
		if ("com.android.hardware.USB_PERMISSION".equals(action)) {
			UsbDevice dev = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			// A refused permission sets status 1 but conn status 0, and reports the device as
			// unplugged.
			if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
				etUsb = new ETUSB(context, dev);
				AppConfig2.service = etUsb;
				openUsbDevice(context);
			} else {
				usbDriver.setStatus(1);
				usbDriver.setConnStatus(0);
				AppConfig2.service = null;
				headsetIntent.putExtra("headset_plug_status", 0);
				context.sendBroadcast(headsetIntent);
			}
		} else if ("intent_action_usb_inserted".equals(action)) {
			LogUtils.logError(TAG, "系统usb插入");
			// The inserted action carries no device, so ETUSB.getDevice locates one from the
			// context.
			UsbDevice dev = ETUSB.getDevice(context);
			etUsb = new ETUSB(context, dev);

			AppConfig2.service = etUsb;
			openUsbDevice(context);
		} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
			LogUtils.logError(TAG, "系统usb拔出");
			// The shared service is closed before being cleared. A failing close is only logged,
			// so the reset and broadcast still happen.
			if(AppConfig2.service != null){
				try {
					AppConfig2.service.close();
				} catch (Exception e) {
					LogUtils.logError(TAG, "关闭失败"+e.getMessage());
				}
			}
			AppConfig2.service = null;
			clearUsbState(context);
			Intent detachedIntent = new Intent("com.alraren.control.headset_plug");
			// Unlike the other usb broadcasts, this one carries no headset_plug_type extra.
			detachedIntent.putExtra("headset_plug_status", 0);
			context.sendBroadcast(detachedIntent);
		}
	}

	private void clearUsbState(Context context) {
	}

	/**
	 * 打开ETUSB
	 */
	private void openUsbDevice(Context context) {
		clearUsbState(context);
		// Both callers set AppConfig2.service just before this call, so this fallback uses the
		// receiver's own etUsb only if the slot was cleared in between.
		if (AppConfig2.service == null) {
			AppConfig2.service = etUsb;
		}
		if (AppConfig2.service != null) {
			LogUtils.logInfo(TAG, "USB object is instance successed ");
			usbDriver.setStatus(1);
			try {
				int ret = AppConfig2.service.open();
				LogUtils.logInfo(TAG, " USB is open :" + ret);
				// A return of 0 or more counts as connected, so 0 sets conn status 1 and
				// broadcasts status 1. A negative value sets conn status 0 without any broadcast,
				// while an exception sends status 0.
				if (ret >= 0) {
					usbDriver.setConnStatus(1);
					headsetIntent.putExtra("headset_plug_status", 1);
					context.sendBroadcast(headsetIntent);
				} else {
					usbDriver.setConnStatus(0);
				}
			} catch (Exception e) {
				LogUtils.logError(TAG, "exception:" + e.getMessage());
				usbDriver.setConnStatus(0);
				headsetIntent.putExtra("headset_plug_status", 0);
				context.sendBroadcast(headsetIntent);
			}
		} else {
			LogUtils.logInfo(TAG, "mTg is null");
		}
	}

}
