/*
 * Sends stored key codes for one remote-control screen through the driver picked by the control's
 * connection type, and drives the audio learning flow. Each send looks up the key in the
 * ControlUtil data map, stamps the control's zip as the default algorithm type, vibrates and hands
 * the row to the driver. Missing codes post messages to a main-thread handler that shows throttled
 * toasts. Set-top box keys alternate between the plain key and its "_r" variant on successive
 * calls, and a byte-frame helper flips one bit and recomputes the trailing checksum.
 */
package com.alraren.control.ctrl.driver.service;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.alraren.control.ctrl.callback.FragmentHost;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.driver.Devices;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.ui.act.JDStudyActivity;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.sys.util.ControlUtils;

import java.util.Map;

/**发送数据的处理工具：
 * 
 * 主要是对存储好的数据的进行的加工处理
 */
public class SendCommand {
	private Devices devices;
	private boolean isRadix = false;// 交替查找带_r后缀的按键
	private ControlUtil mControlUtil;
	private String TAG = SendCommand.class.getSimpleName();

	/**
	 * Replaces the driver chosen at construction; later sends go to the new one.
	 */
	public void setDevices(Devices devices) {
		this.devices = devices;
	}

	public SendCommand(ControlUtil controlUtil) {
		this.mControlUtil = controlUtil;
		this.devices = DeviceDriverManager.instanceDriverManager().getDevices(
				mControlUtil.getControl().getConnType());
	}

	/** 发送音频学习指令 */
	public void sendStudyCommand(String key, Devices devices) {
		// Sets the key the next learned code is stored under, starts learning, shows the prompt on
		// the host (the context must implement FragmentHost) and blocks leaving the study screen.
		mControlUtil.getKeysData().setKey(key);// 给对象重新赋值key
		devices.startLearn("", "");
		((FragmentHost) mControlUtil.getContext()).getpromptTv().setText(
				ResourceUtils.getResourceId(mControlUtil.getContext(),ResourceUtils.stringType,"prompt_learn"));
		JDStudyActivity.isCanBack = false;
	}
	/**自定义的特殊协议的格式:需要其他地方也能使用，故抽出来放在此处**/
	public String custom_send_command_data(String data) {
		// Frames with byte 1 equal to zero get one bit of byte 5 flipped by frame type (4 flips
		// 0x20, 10 flips 0x08, 33 flips 0x10), for example 0x01 with type 4 becomes 0x21; the
		// frame needs at least six bytes, and other frames come back unchanged.
		byte[] frame = ControlUtils.parseByteArray(data);
		if (frame[1] == 0) {// 为0时按类型翻转对应位并重新计算校验和
			if (frame[2] == 4) {
				frame[5] = (byte) (frame[5] ^ 0x20);// 第六位数
			} else if (frame[2] == 10) {
				frame[5] = (byte) (frame[5] ^ 0x08);
			} else if (frame[2] == 33) {
				frame[5] = (byte) (frame[5] ^ 0x10);
			}

			frame = changeCmd(frame);
			data = ControlUtils.joinByteArray(frame);
		}
		return data;
	}

	/** 自定义的特殊协议的格式:需要其他地方也能使用，故抽出来放在此处 */
	public byte[] changeCmd(byte[] cmds) {
		// The last byte becomes the low 8 bits of the sum of all earlier bytes, for example
		// {0x01,0x02,0x7F,0x00} sums to 130, giving 0x82; signed bytes give the same low 8 bits as
		// an unsigned sum.
		byte[] ret = new byte[cmds.length];
		int total = 0;
		for (int i = 0; i < cmds.length - 1; i++) {
			total += cmds[i];
		}
		int total8 = (byte) (total & 0xFF);
		int i = 0;
		for (i = 0; i < cmds.length - 1; i++)
			ret[i] = cmds[i];
		ret[cmds.length - 1] = (byte) total8;
		return ret;
	}

	/** 发送空调音频学习指令 */
	public void sendAirNormalCommand(String mCurrentKey) {
		LogUtils.logError("key","key:" + mCurrentKey);
		Map<String, RemoteControlData> data = mControlUtil.getControlData()
				.getData();
		RemoteControlData rcd = data.get(mCurrentKey);
		if(!ControlUtils.isNull(rcd)&& !ControlUtils.isEmptyString(rcd.getRcdValue())){
			LogUtils.logError("正常发送命令","从数据库读取键值为" + mCurrentKey + "的数据是：" + rcd);
			UiUtility.vibrate(mControlUtil.getContext());
			rcd.setDefaultAlgorithmType(mControlUtil.getControl().getZip());
			devices.sendCMD(rcd);
		}else{
			// Removing a pending message first keeps repeated presses from queuing duplicate
			// toasts; message 1 means learning is still running, 2 means no data at all.
			if (devices.getDriverParams().isStudy()) {// 还处于学习中的状态
				handler.removeMessages(1);
				handler.sendEmptyMessage(1);
			} else {
				handler.removeMessages(2);
				handler.sendEmptyMessage(2);
			}
		}
	}

	/** 发送机顶盒音频学习指令 */
	public void sendNormalCommand(String mCurrentKey) {
		// The flag flips on every call, so the first press sends "vol" and the second "vol_r",
		// falling back to "vol" by dropping the last two characters when the "_r" row is missing
		// or empty.
		if (isRadix) {
			mCurrentKey += "_r";
		}
		isRadix = !isRadix;
		LogUtils.logDebug(TAG,"key:" + mCurrentKey);
		Map<String, RemoteControlData> data = mControlUtil.getControlData()
				.getData();
		// 查出没有时的字符串,就去掉_r去查找
		RemoteControlData rcd = data.get(mCurrentKey);
		if (!isRadix && (ControlUtils.isNull(rcd) || ControlUtils.isEmptyString(rcd.getRcdValue()))) {
			rcd =data.get(mCurrentKey.substring(0, mCurrentKey.length() - 2));
		}
		if(!ControlUtils.isNull(rcd)){
			LogUtils.logDebug(TAG,"从数据库读取键值为" + mCurrentKey + "的数据是：" + rcd);
			UiUtility.vibrate(mControlUtil.getContext());
			rcd.setDefaultAlgorithmType(mControlUtil.getControl().getZip());
			devices.sendCMD(rcd);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Toasts appear only when ControlUtils.isRapidClickWithin(2000) is false, so fast
			// repeats inside that window stay silent.
			switch (msg.what) {
			case 1:
				if (!ControlUtils.isRapidClickWithin(2000)) {
					UiUtility.showBlackToast(mControlUtil.getContext(),mControlUtil.getContext().getString(ResourceUtils.getResourceId(mControlUtil.getContext(), ResourceUtils.stringType, "key_nodata_study")));
				}
				break;
			case 2:
				if (!ControlUtils.isRapidClickWithin(2000)) {
					UiUtility.showBlackToast(mControlUtil.getContext(),mControlUtil.getContext().getString(ResourceUtils.getResourceId(mControlUtil.getContext(), ResourceUtils.stringType, "key_nodata")));
				}
				break;
			default:
				break;
			}
		};
	};

	/** 测试用的 */
	public String getHexStringData(byte[] value) {
		String data = "";
		if (!ControlUtils.isNull(value)) {
			for (byte b : value) {
				data += "0x" + Integer.toHexString(b & 0xff) + ",";
			}
		}
		return data;
	}
	/**
	 * 测试发送命令用
	 * @param key 
	 */
	public   void sendTestCommand(String key) {
		// Vibrates before the lookup, so a key with no data still vibrates and then shows the
		// toast.
		UiUtility.vibrate(mControlUtil.getContext());
		Map<String, RemoteControlData> allData = mControlUtil.getControlData()
				.getData();
		// A key absent from the data map, or one with no value, shows the toast.
		RemoteControlData rcd =  allData.get(key);
		if(!ControlUtils.isNull(rcd) && !ControlUtils.isEmptyString(rcd.getRcdValue())){
			rcd.setDefaultAlgorithmType(mControlUtil.getControl().getZip());
			devices.sendCMD(rcd);
		}else{
			UiUtility.showMediumToast(mControlUtil.getContext(), "该按键没有数据,请重新学习");
		}
	}

}
