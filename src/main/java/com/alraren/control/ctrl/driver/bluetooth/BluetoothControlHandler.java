/*
 * Turns messages posted by BluetoothControlService into UI actions on the looper this handler
 * belongs to. Message 1 carries a connection state in arg1 and is routed to the ConnectListener.
 * Message 4 shows the connected device name. Messages 0, 2, 5, 1002 and 1003 are forwarded to the
 * HandlerServer set through setHandlerServer, and are dropped while none is set. Infrared data
 * from message 0 or 1002 is stored in the shared CtrlConstants.label before the server is told.
 */
package com.alraren.control.ctrl.driver.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alraren.control.ctrl.CtrlConstants;
import com.alraren.control.ctrl.callback.ConnectListener;
import com.alraren.control.ctrl.driver.service.ControlHandler;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.sys.util.UiUtility;

import et.song.jni.ir.ETIR;

/**
 * 蓝牙设备handle
 */
public class BluetoothControlHandler extends Handler {
	public static final int ANGDA_GETED_MESSAGE = 0;
	/**
	 * Also used as the content code when message 1003 is reported, so the server sees 1003 as a
	 * timeout.
	 */
	public static final int ANGDA_TIME_OUT = 255;

	public RemoteControl getControl() {
		return control;
	}

	public void setControl(RemoteControl control) {
		this.control = control;
	}

	private Activity mActivity;

	private BluetoothAdapter mBluetoothAdapter;
	//设备名字
	public static final String DEVICE_NAME = "device_name";
	//设备远程控制对象
	private RemoteControl control;

	//设备远程控制连接监听类
	private ConnectListener mBluetoothControlConnectManage;
	/**
	 * Receives the content notifications; while it is null, every branch that forwards to it does
	 * nothing.
	 */
	private ControlHandler.HandlerServer handlerServer;

	public Activity getmActivity() {
		return mActivity;
	}

	/**
	 * 带参的构造方法
	 *
	 * @param mActivity
	 * @param mBluetoothControlConnectManage
	 */
	public BluetoothControlHandler(Activity mActivity, ConnectListener mBluetoothControlConnectManage) {
		this.mActivity = mActivity;
		this.mBluetoothControlConnectManage = mBluetoothControlConnectManage;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * 带参的构造方法
	 *
	 * @param mActivity
	 */
	public BluetoothControlHandler(Activity mActivity) {
		this.mActivity = mActivity;
		//获取蓝牙适配器
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	public void setBluetoothControlConnectManage(ConnectListener mBluetoothControlConnectManage) {
		this.mBluetoothControlConnectManage = mBluetoothControlConnectManage;
	}

	public void setHandlerServer(ControlHandler.HandlerServer handlerServer) {
		this.handlerServer = handlerServer;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case ANGDA_TIME_OUT:
				if (!ControlUtils.isNull(handlerServer)) {
					handlerServer.showContent(ANGDA_TIME_OUT, null);
				}
				break;
			case ANGDA_GETED_MESSAGE:
				if (!ControlUtils.isNull(handlerServer)) {
					byte[] binary = (byte[]) msg.obj;
					String values = "";
					try {
						// Copies exactly the first 110 bytes into a 112-byte array, leaving the
						// last two bytes zero, and hands all 112 to ETIR.StudyCode. A buffer
						// shorter than 110 bytes throws inside the try, is logged, and the label
						// keeps its old value.
						byte[] tmpbinary = new byte[112];
						//只取前110个字节的红外数据
						for (int i = 0; i < 110; i++) {
							tmpbinary[i] = binary[i];
						}
						values = ControlUtils.joinByteArray(ETIR.StudyCode(tmpbinary, tmpbinary.length));
						CtrlConstants.label = values;
					} catch (Exception e) {
						LogUtils.logInfo("BlueTooth", e.getMessage());
					}
					// The server is notified even when decoding failed, so it cannot assume
					// CtrlConstants.label was updated.
					handlerServer.showContent(ANGDA_GETED_MESSAGE, null);
				}
				break;
			case 1002:
				if (!ControlUtils.isNull(handlerServer)) {
					// The text in msg.obj is stored as the label and also passed on unchanged.
					CtrlConstants.label = (String) msg.obj;
					handlerServer.showContent(1002, msg.obj);
				}
				break;

			case 1003:
				if (!ControlUtils.isNull(handlerServer)) {
					handlerServer.showContent(ANGDA_TIME_OUT, null);
				}
				break;
			case 2:
				if (!ControlUtils.isNull(handlerServer)) {
					// Raw bytes posted by the reader thread; the byte count in arg1 is not
					// forwarded, so the server receives the whole buffer copy.
					byte[] param = (byte[]) msg.obj;
					handlerServer.showContent(2, param);
				}
				break;
			case 4:
				// Posted by BluetoothControlService.connected() with the display name under
				// DEVICE_NAME.
				Bundle bundle = msg.getData();
				String deviceName = bundle.getString(BluetoothControlHandler.DEVICE_NAME);
				UiUtility.showBigToast(mActivity.getApplicationContext(), "连接到： " + deviceName);
				break;
			case 5:
				if (!ControlUtils.isNull(handlerServer)) {
					handlerServer.showContent(5, null);
				}
				break;
			case 1:
				LogUtils.logInfo("wave2", "state : " + msg.arg1);
				//连接状态改变
				switch(msg.arg1) {
					case BluetoothControlService.STATE_CONNECTED:
						mBluetoothControlConnectManage.alreadyConnect();
						break;
					case BluetoothControlService.STATE_CONNECTING:
						mBluetoothControlConnectManage.processConnect();
						break;
					case BluetoothControlService.STATE_LISTEN:
					case BluetoothControlService.STATE_NONE:

						mBluetoothControlConnectManage.waitOrSeekConnect();
						break;
					//蓝牙连接不了
					case BluetoothControlService.STATE_NOT_CONNECTING:
						// If an adapter exists but is off, the user is asked to enable it with
						// request code 2. A missing adapter, or one that is already on, goes to
						// the toast and a new wait or seek.
						if (!ControlUtils.isNull(mBluetoothAdapter) && !mBluetoothAdapter.isEnabled()) {
							// 请求打开 Bluetooth
							Intent turnOn = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							mActivity.startActivityForResult(turnOn, 2);
						} else {
							UiUtility.showToastOnUiThread(mActivity, ResourceUtils
								.getResourceId(mActivity, ResourceUtils.stringType, "device_bttwo_noconn"));
							mBluetoothControlConnectManage.waitOrSeekConnect();
						}
						break;
					//手机断开蓝牙连接
					case BluetoothControlService.STATE_DISCONECT:
						mBluetoothControlConnectManage.disconnect();
						break;
				}
				break;

		}
	}
}
