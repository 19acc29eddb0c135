/*
 * Audio-output driver kept as a single instance. sendCMD passes the string through Ciphertext.d
 * and plays it with wavir.transmit on a new thread. Before the command it sends the activation
 * code when the rapid-click check fails. Learning, byte sends and connect requests do nothing. The
 * reported connection state comes from the static CONN_STATUS flag, which DeviceDriverManager
 * reads to route remotes to this driver.
 */
package com.alraren.control.ctrl.driver;

import android.content.Context;
import android.os.Handler;

import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.devices.Ciphertext;
import com.alraren.devices.wavir;

public class DriverAudio extends Devices {

	private static String TAG = DriverAudio.class.getSimpleName();
	private static DriverAudio driverAudio = null;
	/**
	 * Sent before a command when ControlUtils.isRapidClickWithin(heartTime) returns false.
	 */
	private String activeCode = "1,38000,1,1";
	/**
	 * Window passed to ControlUtils.isRapidClickWithin.
	 */
	private int heartTime = 5000;
	/**
	 * Static, so DeviceDriverManager can test it without an instance; nothing in this class sets
	 * it.
	 */
	public static boolean CONN_STATUS = false;

	private DriverAudio() {
		boolean bCanUse = bCanUse();
		LogUtils.logInfo(TAG, "canUse : " + bCanUse);
	}

	private DriverAudio(Context ctx) {
		// Chains to the no-argument constructor first, so bCanUse is logged before mContext is
		// set.
		this();
		this.mContext = ctx;
	}

	public static DriverAudio instanceDriverAudio(Context ctx) {
		// Later calls keep the first context.
		if (driverAudio == null) {
			driverAudio = new DriverAudio(ctx);
		}
		return driverAudio;
	}

	public static DriverAudio instanceDriverAudio() {
		if (driverAudio != null) {
			return driverAudio;
		} else {
			LogUtils.logError(TAG, "Driver is null");
			return null;
		}
	}

	@Override
	public boolean startLearn(String enAction, String keyValue) {
		return false;

	}

	@Override
	public int learnStop() {
		return 0;

	}

	@Override
	public boolean bCanUse() {
		return true;
	}

	@Override
	public boolean close() {
		return false;

	}

	@Override
	public boolean sendCMD(String sCMD) {
		// The send runs on its own thread and this always returns true, so the result does not
		// report the transmission.
		sCMD = Ciphertext.d(sCMD);
		LogUtils.logInfo(TAG, "sendCMD start");
		LogUtils.logInfo(TAG, "sCMD:" + sCMD);
		if (ControlUtils.isNull(mContext)) {
			LogUtils.logInfo(TAG, "mContext is null");
		} else {
			LogUtils.logInfo(TAG, "mContext is not null");
		}
		HelloThread t = new HelloThread(sCMD);
		t.start();
		return true;
	}

	@Override
	public boolean sendCMD(byte[] bCMD) {
		return false;
	}

	@Override
	public void setHandler(Handler handler) {

	}

	@Override
	public void setStatus(int val) {
		status = val;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setConnStatus(int connStatus) {
		this.connStatus = connStatus;
	}

	@Override
	public int getConnStatus() {
		// Reads the static flag, not the connStatus field that setConnStatus writes.
		return CONN_STATUS ? 1 : 0;
	}

	@Override
	public void reqConnDevice(Handler mHandler) {

	}

	/**
	 * 将逗号分隔的字符串转换为short数组，无法解析的项为0
	 * 
	 * @param str
	 * @return
	 */
	public static short[] String2Int(String str) {
		// Unparsable parts, including values outside the short range, become 0; "1,x,70000" gives
		// [1, 0, 0].
		String[] parts = str.split(",");
		short[] values = new short[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = CInt(parts[i], (short) 0);
		}

		return values;
	}

	public static short CInt(String value, short defaultValue) {
		try {
			return Short.parseShort(value);
		} catch (NumberFormatException e) {
		}

		return defaultValue;
	}

	/**
	 * 发送音频红外命令的线程，必要时先发送激活码
	 * 
	 */
	class HelloThread extends Thread {

		private String cmd = "";

		public HelloThread(String cmd) {
			this.cmd = cmd;
		}

		@Override
		public void run() {
			// When the check fails, the activation code goes first, and a 100 ms sleep separates
			// it from the command.
			if (!ControlUtils.isRapidClickWithin(heartTime)) {
				wavir.transmit(activeCode, mContext);
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			wavir.transmit(cmd, mContext);
		}
	}
}
