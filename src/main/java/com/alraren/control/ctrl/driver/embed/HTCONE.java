/*
 * HTCONE is a singleton infrared driver built on a CIRControl, which is given HTCONEHandler when
 * it is created. bCanUse and startLearn start the control when it is not running. sendCMD(String)
 * decrypts, parses and pads the frame like GIONEEF303, then passes the first two values and the
 * frame to an a_2 for transmitIRCmd. Learning only calls learnIRCmd; a learnt key shows up in
 * handleMessage case 1. That case formats the key as repeat, frequency and frame and forwards it
 * to hd as 1002, or sends 1003 when the bundle holds no result.
 */
package com.alraren.control.ctrl.driver.embed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.htc.a.a_2;
import com.htc.circontrol.CIRControl;
import com.alraren.control.ctrl.driver.Devices;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.devices.Ciphertext;

import java.util.UUID;

public class HTCONE extends Devices{
	
	private static String TAG=HTCONE.class.getSimpleName();
	// Singleton
	private static HTCONE htcone;
	CIRControl mControl = null;

	/**
	 * Field initialisers run before the constructor body, so mHandler already exists when it is
	 * passed to CIRControl.
	 */
	HTCONEHandler mHandler = new HTCONEHandler();

	public static HTCONE instanceHTCONE(Context context){
		if(htcone==null){
			htcone = new HTCONE(context);
		}
		return htcone;
	}
	
	public static HTCONE instanceHTCONE(){
		if(htcone != null){
			return htcone;
		}else{
			LogUtils.logError(TAG, "Driver is null");
		}
		return null;
	}

	private HTCONE(Context ctx) {
		super();
		mControl = new CIRControl(ctx.getApplicationContext(), mHandler);
		bCanUse();
	}

	// verify if the driver could work
	@Override
	public boolean bCanUse(){
		boolean bRet = true;
		setStatus(1);
		// connStatus is set to 1 only when start() is called here; if the control is already
		// running, it keeps its previous value.
		if (!mControl.isStarted()) {
			mControl.start();
			setConnStatus(1);
		}
		return bRet;
	}
	
	@Override
	public boolean startLearn(String g_rc_id, String g_key) {
		LogUtils.logInfo(TAG, "HTC startLearn");
		// The ids are stored on the handler, but handleMessage does not read them.
		mHandler.g_key = g_key;
		mHandler.g_rc_id = g_rc_id;
		if (!mControl.isStarted()) {
			mControl.start();
		}
		// A control that still fails to start is only logged; learnIRCmd is called anyway and true
		// is returned.
		if (!mControl.isStarted()) {
			LogUtils.logInfo(TAG, "HTC not start");
		}
		mControl.learnIRCmd(5);
		return true;
	}

	/**
	 * Does nothing and returns 0; no learning is cancelled.
	 */
	@Override
	public int learnStop() {
		return 0;
	}
	
	@Override
	public boolean sendCMD(byte[] cmd) {
		boolean flag=false;
		// The bytes are decoded with the platform default charset and parsed as plain text: there
		// is no decryption, no bracket stripping and no padding, unlike the String overload.
		String data = new String(cmd);
		LogUtils.logError(TAG, "sendCMD String:" + data);
		int[] values = ControlUtils.parseIntArray(data);
		// Both the raw byte count and the parsed value count are checked; fewer than three values
		// means nothing is sent.
		if (cmd.length < 3||values.length<=2) {
			return flag;
		}

		try {
			int[] frame = new int[values.length - 2];
			System.arraycopy(values, 2, frame, 0, frame.length);
			a_2 _IRCmd = new a_2(values[0], values[1], frame);
			mControl.transmitIRCmd(_IRCmd, true);
		}catch (Exception e) {
			
			LogUtils.logError(TAG, "1:"+e);
			return flag;
		}
		
		flag = true;
		return flag;
	}
	
	@Override
	public boolean sendCMD(String cmdStr) {
		boolean flag=false;
		int[] values = ControlUtils.parseIntArray(ControlUtils.stripBrackets(Ciphertext.decrypt(cmdStr)));
		if (values.length < 3||values.length<=2) {
			return flag;
		}
		
		// pad the frame to an even length by repeating its last value
		int byteLen = values.length - 2;
		boolean even;
		if (byteLen % 2 == 0) {
			even = true;
		} else {
			even = false;
			byteLen = byteLen + 1;
		}
		
		int[] data = new int[byteLen];
		System.arraycopy(values, 2, data, 0, values.length - 2);

		if (!even) {
			data[byteLen-1] = data[byteLen-2];
		}
		
		// Exceptions are logged and the method returns false.
		try {
			a_2 _IRCmd = new a_2(values[0], values[1], data);
			mControl.transmitIRCmd(_IRCmd, true);
		}catch (Exception e) {
			
			LogUtils.logError(TAG, "1:"+e);
			return flag;
		}
		
		flag = true;
		return flag;
	}

	@SuppressLint("HandlerLeak")
	class HTCONEHandler extends Handler {
		private String TAG = "HTCONEHandler";
		public String g_rc_id = "";
		public String g_key = "";
		public boolean isStarted = false;
		Handler hd;
		public HTCONEHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			LogUtils.logError(TAG, msg.toString());
			switch (msg.what) {
				case 1000:
					LogUtils.logError(TAG, "正在发送设备的红外数据");
					break;
				case 1001:
					LogUtils.logError(TAG, "停止学习");
					break;
				case 1:
					// The bundle carries the request UUID under "RID" and the learnt command under
					// "Result"; a missing result becomes failure 1003.
					UUID rid = (UUID) msg.getData().getSerializable("RID");
					LogUtils.logError(TAG, "Receive IR Returned UUID: " + rid);
					a_2 _LearntKey = (a_2) msg.getData().getSerializable("Result");
					if (_LearntKey != null) {
						LogUtils.logError(TAG, "Repeat:" + _LearntKey.a() + " Freq:" + _LearntKey.b() + " Frame:" + _LearntKey.c().length
								+ "mLearntKey.getFrame()value:" + int2Str(_LearntKey.c()));
						int[] tempData = _LearntKey.c();
						// a(), b() and c() fill positions 0, 1 and 2 onward, the same layout
						// sendCMD(String) reads back.
						String key = FormatKey(_LearntKey.a(), _LearntKey.b(), tempData);
						Message message = new Message();
						message.what = 1002;
						message.obj = key;
						if (hd != null)
							hd.sendMessage(message);
					} else {
						LogUtils.logError(TAG, " error: mLearntKey is null");
						if (hd != null)
							hd.sendEmptyMessage(1003);
					}
					break;
				case 2:
					UUID uuid = (UUID) msg.getData().getSerializable("RID");
					LogUtils.logError(TAG, "Send IR Returned UUID: " + uuid);
					// Send failures are only logged with arg1; nothing is forwarded to hd.
					LogUtils.logError(TAG, "Send IR error=" + msg.arg1);
					break;
				case 6:
				case 1005:
					break;
				case 8:
					isStarted = true;
					break;
				default:
					super.handleMessage(msg);
			}
		}

		private String FormatKey(int repeat, int freq, int[] data) {
			int len = data.length;
			int[] tempData = new int[len + 2];
			System.arraycopy(data, 0, tempData, 2, len);
			tempData[0] = repeat;
			tempData[1] = freq;
			return int2Str(tempData);
		}
		
		/**
		 * Joins with commas and no trailing separator, e.g. {1, 38000, 9000} gives "1,38000,9000";
		 * an empty array gives "".
		 */
		private String int2Str(int[] values) {
			String temp = "";
			for (int i = 0; i < values.length; i++) {
				if (temp.equals("")) {
					temp = values[i] + "";
				} else {
					temp += "," + values[i];
				}
			}

			return temp;
		}
	}
	
	@Override
	public boolean close() {
		// Stops only a running control; bCanUse or startLearn will start it again.
		if (mControl.isStarted()) {
			mControl.stop();
		}
		return true;
	}

	/**
	 * @description: 设置数据处理handle，用来更新UI、提示信息等
	 */
	@Override
	public void setHandler(Handler hd) {
		mHandler.hd=hd;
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
		this.status=status;
	}

	@Override
	public int getConnStatus() {
		return connStatus;
	}

	@Override
	public void setConnStatus(int connStatus) {
		this.connStatus=connStatus;
	}

	// 该驱动无需连接设备
	@Override
	public void reqConnDevice(Handler handler) {
		mHandler.hd=handler;
	}
	
	
	
}
