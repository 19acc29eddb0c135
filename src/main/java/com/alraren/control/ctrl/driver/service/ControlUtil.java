/*
 * Holds one RemoteControl, the ControlData built from it, a KeysData, and a resource id and text
 * that callers set. The base constructor creates empty helpers, and the other two constructors
 * then load ControlData, either from a control looked up by id or from one passed in. Rebuilding
 * ControlData later goes through setControlData.
 */
package com.alraren.control.ctrl.driver.service;

import android.content.Context;

import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.model.KeysData;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.sys.util.ControlUtils;

public class ControlUtil {
	private RemoteControl control;
	private Context mContext;
	private ControlData mControlData;
	private KeysData keysData;
	private String deviceId;// 遥控编号

	private RemoteControlManager remoteControlManager;
	private int resid;
	private String resText;

	public ControlUtil(Context context) {
		this.mContext = context;
		mControlData = new ControlData(this.mContext);
		keysData = new KeysData();
		this.remoteControlManager = new RemoteControlManager(mContext);
	}

	/**
	 * An empty id, or a lookup that returns null, leaves control null and ControlData empty.
	 */
	public ControlUtil(Context context, String deviceId) {
		this(context);
		if (!ControlUtils.isEmptyString(deviceId)) {
			control = remoteControlManager.getRemoteControlByDeviceId(deviceId);
			if (!ControlUtils.isNull(control)) {
				control.getRcId();
				mControlData.initData(control);
			}
		}
	}

	/**
	 * A null control is still stored, deviceId stays null and ControlData stays empty.
	 */
	public ControlUtil(Context context, RemoteControl control) {

		this(context);
		this.control = control;

		if (!ControlUtils.isNull(control)) {
			this.deviceId = control.getRcId();
			mControlData.initData(this.control);
		}

	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public RemoteControl getControl() {
		return control;
	}

	/**
	 * Replaces only the field; ControlData is not rebuilt, so call setControlData for that.
	 */
	public void setControl(RemoteControl control) {
		this.control = control;
	}

	public KeysData getKeysData() {
		return keysData;
	}

	public void setKeysData(KeysData keysData) {
		this.keysData = keysData;
	}

	public ControlData getControlData() {
		return mControlData;
	}

	/**
	 * Rebuilds ControlData from the given control but leaves the control and deviceId fields
	 * unchanged.
	 */
	public void setControlData(RemoteControl control) {
		mControlData.initData(control);
	}

	public int getResid() {
		return resid;
	}

	public void setResid(int resid) {
		this.resid = resid;
	}

	public String getResText() {
		return resText;
	}

	public void setResText(String resText) {
		this.resText = resText;
	}

}
