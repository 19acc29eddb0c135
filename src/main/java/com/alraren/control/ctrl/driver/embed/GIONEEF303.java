/*
 * GIONEEF303 is a singleton infrared driver that uses an IrSelflearning object looked up as a
 * system service. If that lookup yields anything else, sending returns false and learning does
 * nothing. sendCMD reads a decrypted command as a header, a frequency and a payload that it pads
 * to an even length before transmitting. For learning, GIONEEF303Handler polls GetLearningStatus
 * every 10 ms for up to 10 seconds. It then posts a key string laid out as head, frequency and
 * code (message 1002), or a timeout (message 1003), to hd. close powers the hardware off and
 * releases it.
 */
package com.alraren.control.ctrl.driver.embed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.IrSelflearning;
import android.os.Handler;
import android.os.Message;

import com.alraren.control.ctrl.driver.Devices;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.devices.Ciphertext;

public class GIONEEF303 extends Devices{
	private static String TAG=GIONEEF303.class.getSimpleName();
	// Singleton
	private static GIONEEF303 gioneef303;
	public static GIONEEF303 instanceGIONEEF303(Context ctx){
		if (gioneef303 ==  null){
			gioneef303 = new GIONEEF303(ctx);
		}
		return gioneef303;
	}

	public static GIONEEF303 instanceGIONEEF303(){
		if(gioneef303 != null){
			return gioneef303;
		}else{
			LogUtils.logError(TAG, "Driver is null");
		}
		return null;
	}
	
	private IrSelflearning irSelf;
	private GIONEEF303Handler mHandler = new GIONEEF303Handler();
	
	private GIONEEF303(Context ctx) {
		
		Object object = null;
		// Any result that is not an IrSelflearning, including null, leaves irSelf null.
		object = ctx.getSystemService("LatticeIrService");
		if (object instanceof IrSelflearning) {
			irSelf = (IrSelflearning) object;
		}
		// The result is not stored; it only initialises and powers on the hardware when
		// self-learning is supported.
		bCanUse();
	}

	// verify if the driver could work
	@Override
	public boolean bCanUse(){
		boolean bRet = true;
		// Both status fields are set to 1 on every path, including when irSelf is null and false
		// is returned.
		if (irSelf != null && irSelf.hasIrSelfLearning()) {
			irSelf.DeviceInit();
			irSelf.PowerOn();
		} else if (irSelf == null) {
			bRet = false;
		}
		setStatus(1);
		setConnStatus(1);
		return bRet;
	}
	
	@Override
	public boolean sendCMD(String cmdStr) {
		boolean flag=false;
		int[] values = ControlUtils.parseIntArray(ControlUtils.stripBrackets(Ciphertext.decrypt(cmdStr)));
		// values[0] is unused here, values[1] is passed as the frequency, and the remaining values
		// form the payload, which is the same layout FormatKey produces.
		if (irSelf == null || values.length < 3||values.length<=2) {
			return flag;
		}
		
		// pad the payload to an even length by repeating its last value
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
			// byteLen-2 holds the last copied value, because the extra slot at byteLen-1 was left
			// at zero.
			data[byteLen-1] = data[byteLen-2];
		}
		// transmit is not wrapped in a try block, so its exceptions reach the caller; reaching the
		// next line returns true.
		irSelf.transmit(values[1], data);
		flag = true;
		return flag;
	}
	
	@SuppressLint("HandlerLeak")
	class GIONEEF303Handler extends Handler {
		private String TAG = "GIONEEF303Handler";
		public String g_rc_id = "";
		public String g_key = "";
		public boolean isStarted = false;
		/**
		 * Milliseconds allowed between message 1000 and the giving-up check on a 1005 tick.
		 */
		private int learningTime = 10000;
		Handler hd;
		private long startLearningTime = 0;
		private IrSelflearning selflearning;
		public GIONEEF303Handler() {
			super();
		}
		public void setF303(IrSelflearning selflearning) {
			this.selflearning = selflearning;
		}
		@Override
		public void handleMessage(Message msg) {
			LogUtils.logError(TAG, ""+msg.toString());
			switch (msg.what) {
				case 1000:
					LogUtils.logError(TAG, "正在发送设备的红外数据");
					// A repeated 1000 during a running poll is ignored, keeping a single 1005
					// chain.
					if (!isStarted) {
						startLearningTime = System.currentTimeMillis();
						isStarted = true;
						this.sendEmptyMessageDelayed(1005, 10);
					}
					break;
				case 1001:
					LogUtils.logError(TAG, "停止学习");
					break;
				case 1005:
					if (!ControlUtils.isNull(selflearning)) {
						LogUtils.logInfo(TAG, "PROCESS2 :" + selflearning.GetLearningStatus());
						// Past 10 seconds, learning is stopped, 1003 is sent to hd and pending
						// ticks are removed.
						if (System.currentTimeMillis() - startLearningTime > learningTime) {
							selflearning.StopLearning();
							isStarted = false;
							if (hd != null)
								hd.sendEmptyMessage(1003);
							removeMessages(1005);
							return;
						}
						// A true status means a capture is ready: the frequency and the code are
						// read, polling ends and the key is sent as 1002 with no minimum length
						// check.
						if (selflearning.GetLearningStatus()) {
							int retVal = selflearning.ReadIRFrequency();
							int[] data = selflearning.ReadIRCode();
							LogUtils.logInfo("wave", "frey:" + retVal + " data:" + ControlUtils.joinIntArray(data));
							removeMessages(1005);
							isStarted = false;
							String key=FormatKey(1, retVal, data);
							Message message = new Message();
							message.what = 1002;
							message.obj = key;
							if (hd != null)
								hd.sendMessage(message);
						} else {
							if (isStarted) {
								this.sendEmptyMessageDelayed(1005, 10);
							}
						}
					}
					break;
				default:
					super.handleMessage(msg);
			}
		}

		/**
		 * Example: head 1, freq 38000 and data {9000, 4500} give joinIntArray({1, 38000, 9000,
		 * 4500}).
		 */
		private String FormatKey(int head, int freq, int[] data) {
			int len = data.length;
			int[] tempData = new int[len + 2];
			System.arraycopy(data, 0, tempData, 2, len);
			tempData[0] = head;
			tempData[1] = freq;
			return ControlUtils.joinIntArray(tempData);
		}
	}

	@Override
	public boolean startLearn(String g_rc_id, String g_key) {
		// Without self-learning support nothing starts, but true is still returned.
		if (irSelf != null && irSelf.hasIrSelfLearning()) {
			LogUtils.logInfo("wave", "startLearn GetLearningStatus" + irSelf.GetLearningStatus());
			// Both branches start learning and post 1000; when the status is false, StopLearning
			// is called first to reset the hardware.
			if (irSelf.GetLearningStatus()) {
				irSelf.StartLearning();
				mHandler.setF303(irSelf);
				mHandler.sendEmptyMessage(1000);
				LogUtils.logInfo("wave", "startLearn GetLearningStatus" + irSelf.GetLearningStatus());
			} else {
				irSelf.StopLearning();
				irSelf.StartLearning();
				mHandler.setF303(irSelf);
				mHandler.sendEmptyMessage(1000);
				LogUtils.logInfo("wave", "startLearn GetLearningStatus" + irSelf.GetLearningStatus());
			}
		}
		return true;
	}

	@Override
	public int learnStop() {
		// StopLearning is called only when the status reads false, but pending polls are always
		// cancelled and isStarted is cleared.
		if (irSelf != null && !irSelf.GetLearningStatus()) {
			irSelf.StopLearning();
		}
		mHandler.removeMessages(1005);
		mHandler.isStarted = false;
		return 0;
	}

	@Override
	public boolean sendCMD(byte[] cmd) {
		return false;
	}

	@Override
	public boolean close() {
		// Powers off before DeviceExit, the reverse of DeviceInit followed by PowerOn in bCanUse.
		if (irSelf != null) {
			irSelf.PowerOff();
			irSelf.DeviceExit();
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
	public void setConnStatus(int connStatus) {
		this.connStatus=connStatus;
	}

	@Override
	public int getConnStatus() {
		return connStatus;
	}

	// 该驱动无需连接设备
	@Override
	public void reqConnDevice(Handler handler) {
		// Sets the same target handler as setHandler, so learning results go to whichever of the
		// two was called last.
		mHandler.hd=handler;
	}
	
}
