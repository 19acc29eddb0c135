/*
 * ANDA is a singleton infrared driver that does all its input and output through the shared
 * AppConfig2.service, which bCanUse fills with a newly opened ETIO when it is empty. Sending
 * decrypts and parses a command string into bytes and writes them to that service, retrying once.
 * Learning writes a fixed start sequence and then hands listening to I2cControlService, which
 * reports to whatever handler setHandler or reqConnDevice passed on. close closes and clears the
 * shared service, so the next bCanUse opens a fresh one.
 */
package com.alraren.control.ctrl.driver.embed;

import android.content.Context;
import android.os.Handler;

import com.alraren.control.AppConfig2;
import com.alraren.control.ctrl.driver.Devices;
import com.alraren.control.ctrl.driver.service.I2cControlService;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.devices.Ciphertext;

import et.song.jni.io.ETIO;
import et.song.tg.face.ITg;

public class ANDA extends Devices{
	private static String TAG=ANDA.class.getSimpleName();
	// Singleton
	private static ANDA anda;
	private Handler andaHandler;
	/**
	 * The context never reaches the constructor body, so every later call returns the first
	 * instance no matter which context it is given.
	 */
	public static ANDA instanceANDA(Context ctx){
		if (anda ==  null){
			anda = new ANDA(ctx);
		}
		return anda;
	}

	/**
	 * Returns null and logs an error until instanceANDA(Context) has created the instance.
	 */
	public static ANDA instanceANDA(){
		if(anda != null){
			return anda;
		}else{
			LogUtils.logError(TAG, "Driver is null");
		}
		return null;
	}

	private ANDA(Context ctx) {
		this();
	}

	private ANDA() {
		// The probe result is only logged; construction succeeds even when the device cannot be
		// opened.
		boolean canUse = bCanUse();
		LogUtils.logInfo(TAG, "canUse : " + canUse);
	}

	// verify whether the driver could work
	@Override
	public boolean bCanUse(){
		boolean bRet=true;
		try{
			// A new ETIO is opened only when no service is shared, and an existing ETIO counts as
			// usable without reopening. Any other service type, a negative open() result or an
			// exception returns false and leaves both status fields unchanged.
			if(AppConfig2.service == null){
				ITg mService = new ETIO();
				if (mService.open() >= 0) {
					AppConfig2.service = mService;
					setStatus(1);
					setConnStatus(1);
					return bRet;
				}
			}else if(AppConfig2.service instanceof ETIO){
				return bRet;
			}
		}catch(Exception e){
			LogUtils.logError(TAG,""+e.getMessage());
		}
		return false;
	}
	
	@Override
	public boolean startLearn(String g_rc_id, String g_key) {
		try {
			// If this write fails it is only logged; the listener is still started and true is
			// returned.
			byte[] startLearner = new byte[] { 0x30, 0x10, 0x40 };
			AppConfig2.service.write(startLearner, startLearner.length);
		} catch (Exception e) {
			LogUtils.logError(TAG, e.getMessage());
		}
		I2cControlService.getInstance().startLister();
		return true;
	}

	@Override
	public int learnStop() {
		I2cControlService.getInstance().stop();
		return 0;
	}

	@Override
	public boolean sendCMD(String cmdStr) {
		// Decrypt first, then strip the brackets, then parse to bytes, and pass the result to the
		// byte overload.
		String newcmd=ControlUtils.stripBrackets(Ciphertext.decrypt(cmdStr));
		LogUtils.logError("TEST", newcmd);
		return sendCMD(ControlUtils.parseByteArray(newcmd));
	}

	@Override
	public boolean sendCMD(byte[] cmd) {
		boolean result = true;
		try {
			// A write that returns zero or less is retried once. The method reports false only
			// when both writes fail or a write throws, including when the shared service is null.
			int len = AppConfig2.service.write(cmd, cmd.length);
			if (len <= 0) {
				len = AppConfig2.service.write(cmd, cmd.length);
				if (len <= 0) {
					result = false;
				}
			}
		} catch (Exception e) {
			LogUtils.logError(TAG,e.getMessage());
			result = false;
		}
		return result;
	}

	@Override
	public boolean close() {
		try {
			// Clearing the shared field makes the next bCanUse open a new ETIO. If close() throws,
			// the field and connStatus stay as they were.
			AppConfig2.service.close();
			AppConfig2.service = null;
			setConnStatus(0);
		}catch (Exception e) {
			LogUtils.logError(TAG,e.getMessage());
		}
		return true;
	}

	/**
	 * @description: 设置数据处理handle，用来更新UI、提示信息等
	 */
	@Override
	public void setHandler(Handler handler) {
		andaHandler=handler;
		// A null handler is stored but not forwarded, so I2cControlService keeps its previous
		// handler.
		if(!ControlUtils.isNull(andaHandler)) {
			I2cControlService.getInstance().setmHandler(andaHandler);
		}
	}
	
	@Override
	/**
	 * 
	 * @Description: 获取当前驱动连接可使用状态
	 * 
	 */
	public int getStatus() {
		return status;
	}

	@Override
	/**
	 * 
	 * @Description: 设置当前驱动连接可使用状态
	 * 
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int getConnStatus() {
		return connStatus;
	}

	@Override
	public void setConnStatus(int connStatus) {
		this.connStatus = connStatus;
	}

	@Override
	public void reqConnDevice(Handler handler) {
		andaHandler=handler;
		if(!ControlUtils.isNull(andaHandler)) {
			I2cControlService.getInstance().setmHandler(andaHandler);
		}
	}
	
	
	
}
