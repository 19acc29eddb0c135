/*
 * Sends infrared commands through a USB device. Commands are decrypted, parsed to bytes and
 * written to the shared AppConfig2.service. When that service is absent, the code asks the user
 * for permission to use the device from ETUSB.getDevice instead of writing. Learning writes a
 * start frame and then starts the I2cControlService listener, whose Handler is set at construction
 * and replaceable through setHandler. One instance sits in a static field, created by the
 * Context-taking factory and returned, or null, by the no-argument one.
 */
package com.alraren.control.ctrl.driver;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import com.alraren.control.AppConfig2;
import com.alraren.control.ctrl.driver.service.I2cControlService;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.devices.Ciphertext;

import et.song.jni.usb.ETUSB;

public class DriverUSB extends Devices{
	private  Context mContext;
	private static String TAG = DriverUSB.class.getSimpleName();
	private static DriverUSB driverUSB;
	private DriverUSB(Context context) {
		// mContext must be set before bCanUse, which looks up the device with it. usbHandler
		// already exists here because field initializers run before the constructor body.
		this.mContext = context;
		LogUtils.logInfo(TAG, "canUse : " + this.bCanUse());
		I2cControlService.getInstance().setmHandler(usbHandler);
	}

	public static DriverUSB instanceDriverUSB(Context context) {
		if (driverUSB == null) {
			driverUSB = new DriverUSB(context);
		}
		return driverUSB;
	}

	public static DriverUSB instanceDriverUSB() {
		if (driverUSB != null) {
			return driverUSB;
		} else {
			LogUtils.logError(TAG, "Driver is null");
			return null;
		}

	}
	@Override
	public boolean sendCMD(byte[] cmd){
		try {
			if(AppConfig2.service != null){
				// A negative result counts as a failed write and is retried once; the second
				// result is only logged.
				int result = AppConfig2.service.write(cmd, cmd.length);
				LogUtils.logInfo(TAG, " First write result:" + result);
				
				if(result < 0){
					result = AppConfig2.service.write(cmd, cmd.length);
				    LogUtils.logInfo(TAG, "two write result:" + result);
				}
			} else {
				// The command is not sent on this path; only permission is requested.
				UsbDevice usbDevice = ETUSB.getDevice(mContext);
				requestUSBPermission(usbDevice);
			}
		 	
		} catch (Exception e) {
			LogUtils.logError(TAG, e.getMessage());
		}
		return false;
	}
	
	@Override
	public boolean sendCMD(String encryptedCMD) {
		String sCMD = Ciphertext.decrypt(encryptedCMD);
		
		byte[] cmd = ControlUtils.parseByteArray(sCMD) ;
	
		LogUtils.logInfo(TAG, " First write cmd:" + sCMD);
		// Unlike the byte-array overload, a negative result is not retried.
		try {
			if(AppConfig2.service != null){
				int result = AppConfig2.service.write(cmd, cmd.length);
				LogUtils.logInfo(TAG, " First write result:" + result);
			} else {
				UsbDevice usbDevice = ETUSB.getDevice(mContext);
				requestUSBPermission(usbDevice);
			}
		 	
		} catch (Exception e) {
			LogUtils.logError(TAG, e.getMessage());
		}
		return false;
	}
	
	@Override
	public boolean startLearn(String deviceType, String commanddata) {
		LogUtils.logInfo(TAG, "USB startLearn");
		try {
			byte[] startCommand = new byte[] { 0x30, 0x10, 0x40 };
			// If service is null, the exception is caught and logged, and the listener below still
			// starts.
			AppConfig2.service.write(startCommand, startCommand.length);
		} catch (Exception e) {
			LogUtils.logError(TAG, e.getMessage());
		}
		I2cControlService.getInstance().startLister();
		return false;
	}
	@Override
	public int learnStop() {
		return 0;
	}
	
	
	@Override
	public boolean bCanUse() {
		boolean canuse = true;
		UsbDevice usbDevice = ETUSB.getDevice(mContext);
		if (usbDevice == null) {
			LogUtils.logError(TAG, "usbDevice is is null");
			canuse = false;
		} else {
			// Only the status field is set here, and connStatus stays as it was.
			setStatus(1);
			if (AppConfig2.service == null) {
				LogUtils.logError(TAG, "usbDevice ETUSB is is null");
				requestUSBPermission(usbDevice);
			}
		}

		return canuse;
	}

	@SuppressLint("NewApi")
	private void requestUSBPermission(UsbDevice usbDevice) {
		// Get the Usb manager
		UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
		// Create the permission intent
		PendingIntent permissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(
				"com.android.hardware.USB_PERMISSION"), PendingIntent.FLAG_ONE_SHOT);

		// Shows the system permission dialog unless access is already granted. The answer arrives
		// as a broadcast with the action above, and FLAG_ONE_SHOT lets the PendingIntent fire
		// once.
		usbManager.requestPermission(usbDevice, permissionIntent);
	}
	
	
	@Override
	public boolean close() {
		// Exceptions from close are logged and swallowed, and AppConfig2.service keeps its
		// reference afterward.
		if (AppConfig2.service != null) {
			try {
				AppConfig2.service.close();
			} catch (Exception e) {
				LogUtils.logError(TAG, "" + e.getMessage());
			}

		}
		return false;
	}
	private Handler usbHandler = new Handler();
	@Override
	public void setHandler(Handler usbHandler) {
		this.usbHandler  = usbHandler;
		// A null handler is stored but not forwarded, so the service keeps its previous handler.
		if(!ControlUtils.isNull(this.usbHandler)){
			I2cControlService.getInstance().setmHandler(this.usbHandler);
		}
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
		
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setConnStatus(int conStatus) {
		connStatus = conStatus;
		
	}

	@Override
	public int getConnStatus() {
		// Returns whatever setConnStatus last stored; no method in this class sets it.
		return connStatus;
	}

	@Override
	public void reqConnDevice(Handler mhandler) {
		UsbDevice usbDevice = ETUSB.getDevice(mContext);
		// Nothing is requested when no device is attached.
		if (usbDevice != null) {
			requestUSBPermission(usbDevice);
		}
	}

}
