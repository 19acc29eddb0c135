/*
 * Base class for drivers that send remote-control codes. The shared sendCMD overloads turn
 * RemoteControlData into a string through decodeCode and hand it to the subclass's
 * sendCMD(String). Subclasses therefore implement only the raw sends, learning and status members.
 * DeviceDriverManager creates drivers and attaches their DriverParams and custom object.
 */
package com.alraren.control.ctrl.driver;

import android.content.Context;
import android.os.Handler;

import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.ctrl.model.DriverParams;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.devices.NativeCrypt;

import java.util.List;

abstract public class Devices {
	protected Context mContext;
	/**
	 * Driver-specific status, kept by subclasses through getStatus and setStatus.
	 */
	protected int status = 0;
	/** 连接状态 **/
	public volatile int connStatus = 0;
	/**
	 * Set by DeviceDriverManager.getDevices after creation, and null until then.
	 */
	private DriverParams driverParams;

	abstract public void setHandler(Handler handler);

	/**
	 * 设置自定义对象，例如wifi设备的地址
	 * 
	 * @param obj
	 */
	public void setCustObj(Object obj) {
	}

	/**
	 * 设置参数，有些地方，需要使用driverParams
	 * 
	 * @param driverParams
	 */
	public void setDriverParams(DriverParams driverParams) {
		this.driverParams = driverParams;
	}

	/**
	 * 获得driverParams
	 * 
	 * @return driverParams
	 */
	public DriverParams getDriverParams() {
		return driverParams;
	}

	public abstract boolean sendCMD(String sCMD);

	public abstract boolean sendCMD(byte[] bCMD);

	/**
	 * 发送控制命令
	 * 
	 * @param cmd
	 *            控制命令
	 * @return 发送结果
	 */
	public boolean sendCMD(RemoteControlData cmd) {
		// Returns the subclass's result for the decoded string.
		return sendCMD(decodeCode(cmd));
	}

	/**
	 * 发送控制命令
	 * 
	 * @param cmds
	 *            控制命令
	 */
	public void sendCMD(List<RemoteControlData> cmds, int repeatTime) {
		// The whole list is joined into one string and sent once, and the send result is dropped.
		sendCMD(decodeCode(cmds, repeatTime));
	}

	/**
	 * 控制命令解析
	 * 
	 * @param cmd
	 * @return
	 */
	protected String decodeCode(RemoteControlData cmd) {
		int algorithm;
		// A positive algorithm type on the data wins over the default. In either case only 1 and 2
		// are kept, and any other value becomes 0.
		if (cmd.getAlgorithmType() > 0) {
			switch (cmd.getAlgorithmType()) {
			case 1:
				algorithm = 1;
				break;
			case 2:
				algorithm = 2;
				break;
			default:
				algorithm = 0;
				break;
			}
		} else {
			switch (cmd.getDefaultAlgorithmType()) {
			case 1:
				algorithm = 1;
				break;
			case 2:
				algorithm = 2;
				break;
			default:
				algorithm = 0;
				break;
			}
		}
		String encode = cmd.getRcdValue();
		LogUtils.logDebug("wave", "encode:" + encode);
			// 用算法类型替换编码的前两位
			if (algorithm > 0) {
				// For example, algorithm 2 turns a value starting with any two characters into one
				// starting with "02". This step needs a value of at least two characters.
				encode = "0" + algorithm + encode.substring(2);
			}
			LogUtils.logDebug("wave", "encode:" + encode);
		return NativeCrypt.decode(encode);
	}

	/**
	 * 控制命令解析
	 * 
	 * @param cmds
	 *            控制命令
	 * @return sCMD 发送命令
	 */
	protected String decodeCode(List<RemoteControlData> cmds, int repeatTime) {
		StringBuffer sb = new StringBuffer();

		int frequency = 0, time = 0;
		for (int i = 0; i < cmds.size(); i++) {
			RemoteControlData cmd = cmds.get(i);
			// Commands whose decode returns null are skipped without stopping the loop.
			String sDATA = RemoteControlUtil.decode(mContext, cmd);
			if (null == sDATA) {
				continue;
			}
			// Each decoded array holds the time, then the frequency, then the pulses.
			int[] irData = ControlUtils.parseIntArray(sDATA);

			boolean isEven = true;
			// An odd pulse count is padded by repeating the last pulse, so [1, 38000, a, b, c]
			// gives the pulses [a, b, c, c].
			int nLength = irData.length - 2;
			if (0 == nLength % 2) {
				isEven = true;
			} else {
				isEven = false;
				nLength += 1;
			}

			int[] pulses = new int[nLength];
			System.arraycopy(irData, 2, pulses, 0, irData.length - 2);
			if (!isEven) {
				pulses[nLength - 1] = pulses[nLength - 2];
			}

			frequency = irData[1];
			time = irData[0];

			// Every command except the last gets its final gap stretched by repeatTime*frequency/1000,
			// capped at 21000. For example, 100 and 38000 add 3800.
			if (i < (cmds.size() - 1)) {
				pulses[(nLength - 1)] += (repeatTime * frequency / 1000);
				if (pulses[(nLength - 1)] > 21000) {
					pulses[nLength - 1] = 21000;
				}
			}
			sb.append("," + ControlUtils.joinIntArray(pulses));
		}
		// The header uses the last decoded command's time and frequency.
		sb.insert(0, time + "," + frequency);
		// An empty list, or one where every decode is null, gives just "0,0".
		return sb.toString();
	}

	/**
	 * 启动学习
	 * 
	 * @param enAction
	 *            遥控器按键
	 * @param keyValue
	 *            遥控器键值
	 * @return
	 */
	public abstract boolean startLearn(String enAction, String keyValue);

	/**
	 * 停止学习
	 * 
	 */
	public abstract int learnStop();

	public abstract boolean bCanUse();

	public abstract boolean close();

	/**
	 * 状态获取
	 * 
	 * @return 状态
	 */
	public abstract int getStatus();

	public abstract void setStatus(int status);

	/**
	 * 连接状态获取
	 * 
	 * @return 连接状态
	 */
	public abstract int getConnStatus();

	public abstract void setConnStatus(int connStatus);

	/**
	 * 请求进行连接
	 */
	public abstract void reqConnDevice(Handler mHandler);

}
