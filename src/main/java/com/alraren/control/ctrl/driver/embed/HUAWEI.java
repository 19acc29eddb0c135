/*
 * Drives an IR transmitter through the KongSendUart singleton, which it opens on
 * "/dev/irda_device" and uses both to send pulse strings and to read learned ones. The single
 * instance is built by instanceHUAWEI(Context), whose constructor runs bCanUse; the no-argument
 * accessor returns null until then. sendCMD reopens the device whenever connStatus is 0, so after
 * close the next send reinitialises it. Learning runs on a LearnThread that reports its outcome to
 * mHandler as a Message, so setHandler or reqConnDevice decides who receives learned codes.
 */
package com.alraren.control.ctrl.driver.embed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alraren.control.ctrl.driver.Devices;
import com.alraren.control.ctrl.driver.service.I2cControlService;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.kong.KongSendUart;

public class HUAWEI extends Devices {
	private static HUAWEI huawei = null;
	private static String TAG = "HUAWEI";
	
	/**
	 * Replaced by setHandler or reqConnDevice; until then learn results go to this default
	 * Handler.
	 */
	Handler mHandler = new Handler();
	
	public static HUAWEI instanceHUAWEI(Context context) {
		if (huawei == null) {
			huawei = new HUAWEI(context);
		}
		return huawei;
	}
	
	public static HUAWEI instanceHUAWEI() {
		if (huawei != null) {
			return huawei;
		}
		LogUtils.logError(TAG, "Driver is null");
		return null;
	}
	
	private HUAWEI(Context context) {
		this();
		
		// Init serial port, retry once on failure
		boolean canUse = bCanUse();
		if(!canUse) {
			bCanUse();
		}
		LogUtils.logInfo(TAG, "canUse : " + canUse);
	}
	
	private HUAWEI() {
		
	}

	@Override
	public boolean sendCMD(String sCMD) {
		// Lazily reopens the port; a failed reopen leaves connStatus at 0 and the method returns
		// false below.
		if (getConnStatus() == 0) {
			bCanUse();
		}
		// Returns true once connected even when giIRSendPulseSignal reports a nonzero result; that
		// result is only logged.
		if (getConnStatus() == 1) {
			String str = ControlUtils.stripBrackets(sCMD);
			LogUtils.logError(TAG, str);
			int ret = KongSendUart.getInstance().giIRSendPulseSignal(str);
			LogUtils.logError(TAG, "发送结果：" + ret);
		}else {
			return false;
		}
		return true;
	}

	@Override
	public boolean startLearn(String deviceid, String transmitFlag) {
		new LearnThread().start();
		return true;
	}

	@Override
	public int learnStop() {
		return KongSendUart.getInstance().giIRReadPulseSignalCancel();
	}

	@Override
	public boolean bCanUse() {
		int ret = KongSendUart.getInstance().giIRInit("/dev/irda_device");
		
		LogUtils.logError(TAG, "huawei return" + ret);
		// Only a return of 0 counts as success; on failure status and connStatus are left as they
		// were.
		if (ret == 0) {
			setStatus(1);
			setConnStatus(1);
			return true;
		}
		
		return false;
	}

	@Override
	public boolean close() {
		int ret = KongSendUart.getInstance().giIRUnInit();
		setConnStatus(0);
		LogUtils.logError(TAG, " 关闭:" + ret);
		return true;
	}

	@Override
	public void setHandler(Handler handler) {
		 this.mHandler = handler;

	        if (ControlUtils.isNull(mHandler)) {
	            return;
	        }
	        
	        I2cControlService.getInstance().setmHandler(mHandler);
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int getStatus() {
		return this.status;
	}

	class LearnThread extends Thread {
		public void run() {
			LogUtils.logError(TAG, "start to learn");
			String pulseSignal = KongSendUart.getInstance().giIRReadPulseSignal();
			LogUtils.logError(TAG, "learn data:" + pulseSignal);
			if (pulseSignal == null) {
				pulseSignal = "";
			}
			
			if (pulseSignal.equals("NULL")) {
				LogUtils.logError(TAG, "it is NULL");
				pulseSignal = "";
			}
			
			// Keeps only the text before the first semicolon, so "a;b" becomes "a".
			if (!pulseSignal.equals("")) {
				String[] parts = pulseSignal.split(";");
				pulseSignal = parts[0];
			}
			
            Message message = new Message();
            message.obj = pulseSignal;
            if (!pulseSignal.equals("")) {		//学习成功
            	message.what = 1002;
            }else {		//学习失败
            	message.what = 1003;
            }
            mHandler.sendMessage(message);
		}
	}

	@Override
	public void setConnStatus(int connStatus) {
		this.connStatus = connStatus;

	}

	@Override
	public int getConnStatus() {
		return this.connStatus;
	}

	@Override
	public void reqConnDevice(Handler handler) {
		this.mHandler = handler;

	}

	@Override
	public boolean sendCMD(byte[] sCMD) {
		return false;
	}

}
