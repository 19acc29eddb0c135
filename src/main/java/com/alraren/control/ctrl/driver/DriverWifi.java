/*
 * Drives an infrared remote through a Gizwits Wi-Fi device. Outgoing codes are encoded with
 * CommandCrypt and written to the bound device as a map under "cmd_key", while a listener routes
 * the device's binary replies and network-status changes back into this driver. Each write clears
 * ASK_SUCCESSED and restarts a 3-second timer; if no 'Y','K',0x15 acknowledgement frame sets the
 * flag again before the timer fires, a disconnected status is broadcast. Learning mode runs as a
 * 10 ms polling loop in WifiHandler that ends on a reply frame, on LEARN_STOP or after 10 seconds.
 * Results go to an external Handler given through setHandler.
 */
package com.alraren.control.ctrl.driver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.alraren.crypt.CommandCrypt;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.wifi.WifiDeviceManager;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

/**
 * A singleton that holds the bound device, its MAC, the learning handler and the toast counters.
 */
@SuppressLint("HandlerLeak")
public class DriverWifi extends Devices {

	private static String TAG = DriverWifi.class.getSimpleName();
	public static final String WIFI_CONNECT_STATE = "com.alraren.control.wifi_connect_state";
	public static boolean CONN_STATUS = false;

	/**
	 * These counters let each online or offline toast and broadcast happen once, until
	 * GizDeviceControlled resets both to 0.
	 */
	private int toastOffline;
	private int toastOnline;

	private String wifiSoftVersion;

	private GizWifiDevice mDevice;

	private String mac;
	private CommandCrypt crypt;

	private WifiDeviceManager wifiConfigManager;

	/**
	 * 判断小星是否收到控制命令
	 */
	private boolean ASK_SUCCESSED = true;
	
	/**
	 * Stays null until didGetHardwareInfo succeeds after a getHardwareInfo request.
	 */
	public String getWifiSoftVersion() {
		return wifiSoftVersion;
	}

	public GizWifiDevice getmDevice() {
		return mDevice;
	}

	/**
	 * Registers this driver's listener and subscribes if needed, because writes need a
	 * subscription. It then asks for hardware info, and the callback fills wifiSoftVersion.
	 */
	public void setmDevice(GizWifiDevice mDevice) {
		this.mDevice = mDevice;
		mDevice.setListener(gizWifiDeviceListener);
		if(!mDevice.isSubscribed()) {
			mDevice.setSubscribe(true);
		}
		mDevice.getHardwareInfo();
	}

	private Context mContext;
	private static DriverWifi driverWifi;

	private DriverWifi() {

	}

	private DriverWifi(Context mContext) {
		this();
		this.mContext = mContext;
		crypt = new CommandCrypt();

		wifiConfigManager = WifiDeviceManager.getInstance(mContext);
	}

	/**
	 * The Context from the first call is kept; contexts passed to later calls are ignored.
	 */
	public static DriverWifi instanceDriverWifi(Context mContext) {
		if (driverWifi == null) {
			driverWifi = new DriverWifi(mContext);
		}
		return driverWifi;
	}

	/**
	 * Logs and returns null if no earlier call passed a Context.
	 */
	public static DriverWifi instanceDriverWifi() {
		if (driverWifi != null) {
			return driverWifi;
		} else {
			LogUtils.logError(TAG, "Driver is null");
			return null;
		}
	}

	@Override
	public boolean sendCMD(byte[] value) {
		if (bCanUse()) {
			try {
				sendJson(value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public boolean sendCMD(String value) {
		return true;
	}

	@Override
	public boolean startLearn(String otype, String recordName) {
		try {
			sendJson(new byte[] {});
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mHandler.sendEmptyMessage(Status.LEARN_START);
		return false;
	}

	@Override
	public int learnStop() {
		try {
			sendJson(new byte[] {});
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mHandler.sendEmptyMessage(Status.LEARN_STOP);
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

	/**
	 * LEARN_SUCCESS and LEARN_FAIL are sent to the external handler; the other codes stay inside
	 * WifiHandler.
	 */
	class Status {
		/** 红外学习开始 */
		final static int LEARN_START = 1000;
		/** 红外学习停止 */
		final static int LEARN_STOP = 1001;
		/** 红外学习成功 */
		final static int LEARN_SUCCESS = 1002;
		/** 红外学习失败 */
		final static int LEARN_FAIL = 1003;
		/** 学习中 */
		final static int LEARNNING = 1004;

		final static int LISNTER_TIMER = 1005;
	}

	class WifiHandler extends Handler {

		public Handler hd;// 外部传进来的handler
		private boolean isStarted = false;
		private long startLearningTime = 0;
		/**
		 * A learning timeout of 10000 ms.
		 */
		private int learningTime = 1000 * 10;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Fires 3000 ms after the latest sendJson; if no acknowledgement frame arrived since,
			// connection status 0 is broadcast.
			case Status.LISNTER_TIMER: {
				if (!ASK_SUCCESSED) {
					sendConnStatusBroadcast(0);
				}

			}
				break;
			case Status.LEARN_START:
				LogUtils.logError(TAG, "正在发送设备的红外数据");

				// The isStarted guard keeps a repeated LEARN_START from starting a second polling
				// loop.
				if (!isStarted) {
					startLearningTime = System.currentTimeMillis();
					isStarted = true;
					sendEmptyMessageDelayed(Status.LEARNNING, 10);
				}
				break;
			case Status.LEARN_STOP:
				LogUtils.logError(TAG, "");
				removeMessages(Status.LEARNNING);
				isStarted = false;
				break;
			// Re-posts itself every 10 ms while isStarted. Once more than 10000 ms have passed
			// since the start it reports LEARN_FAIL. When mDevice is null it does not re-post, so
			// the loop ends.
			case Status.LEARNNING:
				if(!ControlUtils.isNull(mDevice)) {
					if ((System.currentTimeMillis() - startLearningTime) > learningTime) {
						// 学习超时,发送学习失败消息
						isStarted = false;
						if (hd != null) {
							hd.sendEmptyMessage(Status.LEARN_FAIL);
						}
						removeMessages(Status.LEARNNING);
						break;
					}
					if (isStarted) {
						sendEmptyMessageDelayed(Status.LEARNNING, 10);
					}
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}

		/**
		 * A frame of more than 3 bytes starting 'Y','K',0x15 counts as an acknowledgement; any
		 * other frame matters only while learning.
		 */
		public void didReceiveData(byte[] data) {

			// 帧头 'Y' 'K' 0x15 表示设备确认收到命令
			if(!(data.length > 3 && data[0] == 'Y' && data[1] == 'K'&& data[2] == 0x15)) {
				LogUtils.logInfo(TAG, "isStarted:" + isStarted);
				if (isStarted) {
					// 学习操作
					if (data.length > 10
							&& data[0] == 'Y' && data[1] == 'K') {
						LogUtils.logInfo(TAG, "dataMap:" + ControlUtils.joinByteArray(data));
						// 取出接收到消息中真正有用的字节
						byte[] dataBytes = new byte[data.length - 4];
						// For a 12-byte frame, dataBytes has 8 bytes and data[5..10] fill
						// positions 2..7. Position 0 becomes 1 and position 1 takes data[3], while
						// data[0..2], data[4] and data[11] are dropped.
						System.arraycopy(data, 5, dataBytes, 2, data.length - 6);
						dataBytes[0] = 01;
						dataBytes[1] = data[3];
						// 将字节转换成十六进制的字符串,准备传给界面
						String dataStr = ControlUtils.bytesToHex(dataBytes);
						LogUtils.logInfo(TAG, "dataStr:" + dataStr);
						// 准备学习成功,通知界面将学习到的数据回显到界面
						Message message = new Message();
						// The hex string travels to the external handler as the message obj.
						message.what = Status.LEARN_SUCCESS;
						message.obj = dataStr;

						if (hd != null) {
							hd.sendMessage(message);
						}
					} else {
						// 学习失败处理：
						String callBackString = new String(data);
						LogUtils.logInfo(TAG, "callBackString " + callBackString);
						// 根据透传数据判断是否发送成功
						if (callBackString != null && callBackString.contains("")) {
							ASK_SUCCESSED = true;
							return;
						} else {

							if (hd != null) {
								hd.sendEmptyMessage(Status.LEARN_FAIL);
							}

						}
					}
					// 确保本次学习过程所用的Handler内的学习loop过程被正确的停止。
					removeMessages(Status.LEARNNING);
					isStarted = !isStarted ? true : false;
				}
			} else {
				ASK_SUCCESSED = true;
			}
		}
	};

	/**
	 * Built when the singleton is constructed, so it binds to that thread's Looper; that thread
	 * must have one.
	 */
	private WifiHandler mHandler = new WifiHandler();

	@Override
	public void setHandler(Handler hd) {
		// This handler receives LEARN_SUCCESS, with the hex code as obj, and LEARN_FAIL.
		mHandler.hd = hd;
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
	public void setConnStatus(int status) {
		this.connStatus = status;
	}

	@Override
	public int getConnStatus() {
		// Reports 0 whenever no device is bound, whatever connStatus held.
		if (mDevice == null) {
			connStatus = 0;
			return connStatus;
		}
		return connStatus;
	}

	@Override
	public void reqConnDevice(Handler handler) {
		WifiDeviceManager.getInstance(mContext);
	}

	@Override
	public void setCustObj(Object obj) {
		// obj is cast to String as a MAC. The device is looked up again only when the MAC is null
		// or differs from the current one. Offline or unavailable sets status 0, online or
		// controlled sets 1, and any other state leaves it unchanged.
		String mac = (String) obj;
		if (mac == null || !mac.equals(this.mac)) {
			// check device
			this.mac = mac;
			mDevice = wifiConfigManager.findDevice(this.mac);
			
			if(mDevice != null) {
				GizWifiDeviceNetStatus netStatus = mDevice.getNetStatus();
				switch (netStatus) {
				case GizDeviceOffline:
				case GizDeviceUnavailable:
					setConnStatus(0);
					break;
				case GizDeviceOnline:
				case GizDeviceControlled:
					setConnStatus(1);
					break;
				default:
					break;
				}
				
				LogUtils.logInfo(TAG, "gizWifiDeviceListener:"+gizWifiDeviceListener+" mac:"+mac);
				// Either branch ends with this driver's listener installed on the device.
				if(ControlUtils.isNull(mDevice.getListener())) {
					mDevice.setListener(gizWifiDeviceListener);
				}else{
					mDevice.setListener(null);
					mDevice.setListener(gizWifiDeviceListener);
				}
				if(!mDevice.isSubscribed()) {
					mDevice.setSubscribe(true);
				}
				mDevice.getHardwareInfo();
			}
		}
	}

	/**
	 * The connStatus extra comes from getConnStatus, so it is 0 if no device is bound even when
	 * conn is 1.
	 */
	public void sendConnStatusBroadcast(int conn) {
		LogUtils.logInfo(TAG, "sendConnStatusBroadcast conn:" + conn);
		setConnStatus(conn);
		Intent intent = new Intent(WIFI_CONNECT_STATE);
		intent.putExtra("connStatus", getConnStatus());
		intent.putExtra("checked", true);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Synchronized on the driver, so each write's timer reset, write and flag update happen
	 * together. The payload is wrapped under "cmd_key" and written with serial number 0. After the
	 * write, ASK_SUCCESSED stays false until an acknowledgement frame arrives.
	 */
	private void sendJson(Object data) throws JSONException {
		synchronized (this) {
			mHandler.removeMessages(Status.LISNTER_TIMER);
			// Removing first leaves only one pending timer, counted from this write.
			mHandler.sendEmptyMessageDelayed(Status.LISNTER_TIMER, 3000);
			
			ConcurrentHashMap<String, Object> command = new ConcurrentHashMap<String, Object>();

			command.put("cmd_key", data);
			if (mDevice == null) {
				mDevice = wifiConfigManager.findDevice(mac);
			}
			if(!mDevice.isSubscribed()){
				mDevice.setSubscribe(true); // write之前需订阅
			}
			
			mDevice.write(command, 0);
			LogUtils.logInfo("Apptest", command.toString());
			ASK_SUCCESSED = false;
		}
	}

	@Override
	public boolean sendCMD(RemoteControlData rcd) {
		// If either algorithm type is 2, the first two hex characters of the value are replaced in
		// place. For example, "01AB" becomes "02AB", and this changes the caller's object.
		byte algType = 02;
		if (rcd.getDefaultAlgorithmType() == algType
				|| rcd.getAlgorithmType() == algType) {
			rcd.setRcdValue("02" + rcd.getRcdValue().substring(2));
		}
		LogUtils.logInfo(TAG, "" + rcd.getRcdValue());
		byte[] frame = crypt.encode(rcd.getRcdValue());
		LogUtils.logInfo(TAG, " sendValue" + ControlUtils.bytesToHex(frame));
		LogUtils.logInfo(TAG, " sendValue" + new String(frame));
		LogUtils.logInfo(TAG, " sendValue" + ControlUtils.joinByteArray(frame));
		try {
			sendJson(frame);
		} catch (JSONException e) {
			LogUtils.logInfo(TAG, "error" + e.getMessage());
		}
		return true;
	}

	/**
	 * Makes a 900-byte frame with the header 'Y','K',0x11; the 897-byte cmdData fills bytes 3 to
	 * 899 exactly.
	 */
	private byte[] getCmdBytes(byte[] cmdData) {
		byte[] cmdDataAll = new byte[60 * 15];
		// 帧头 'Y' 'K' 0x11 后接命令数据
		cmdDataAll[0] = 'Y';
		cmdDataAll[1] = 'K';
		cmdDataAll[2] = 0x11;
		System.arraycopy(cmdData, 0, cmdDataAll, 3, cmdData.length);

		return cmdDataAll;
	}

	@Override
	public void sendCMD(List<RemoteControlData> list, int modelSpeed) {
		// 只有全部码值都以"01"开头时才按第一种方式拼接
		boolean canAdd = true;
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).getRcdValue().startsWith("01")) {
				canAdd = false;
			}
		}
		byte[] cmdData = new byte[60 * 15 - 3];
		byte carrierKHz = 0;
		int offset = 3;
		for (int i = 0; i < list.size(); i++) {
			byte[] ss;
			byte[] rs;
			if (canAdd) {
				// The last item is flagged so the encoder can treat it differently. ss[0] holds
				// the carrier byte: all-"01" batches drop only that byte, while speed-encoded
				// items after the first drop two.
				ss = crypt.encodeForBatch(list.get(i).getRcdValue(), i >= list.size() - 1);
				rs = new byte[ss.length - 1];
				System.arraycopy(ss, 1, rs, 0, ss.length - 1);
			} else {
				ss = crypt.encodeForBatchWithSpeed(list.get(i).getRcdValue(), i >= list.size() - 1,
						modelSpeed);
				if (i == 0) {
					rs = new byte[ss.length - 1];
					System.arraycopy(ss, 1, rs, 0, rs.length);
				} else {
					rs = new byte[ss.length - 2];
					System.arraycopy(ss, 2, rs, 0, rs.length);
				}
			}

			// Ends up holding the carrier byte of the last item.
			carrierKHz = ss[0];
			// A piece that doesn't fit is skipped whole, and later shorter pieces can still be
			// added. Offset starts at 3 to keep bytes 0..2 free for the pause and the carrier.
			if (rs.length + offset < cmdData.length - 1) {
				LogUtils.logInfo(TAG, "add  size()" + list.size() + i + "length:" + rs.length);
				System.arraycopy(rs, 0, cmdData, offset, rs.length);
				offset += rs.length;
			}

		}
		LogUtils.logInfo(TAG, "add  size()" + list.size() + "   " +offset);
		// With carrier 38 and speed 500: 3800 times 500 divided by 1000 gives 1900. That is stored
		// big-endian as 7 and 108, and the value is capped at 21000.
		int pause = carrierKHz * 100;
		pause = pause * modelSpeed;
		pause = pause / 1000;
		if (pause > 21000) {
			pause = 21000;
		}
		cmdData[0] = (byte) (pause / 256);
		cmdData[1] = (byte) (pause % 256);
		cmdData[2] = carrierKHz;

		byte[] rs = getCmdBytes(cmdData);
		LogUtils.logInfo(TAG, "add  cmdData" + ControlUtils.joinByteArray(rs));
		// Goes through sendCMD(byte[]) and so through sendJson and the acknowledgement timer.
		sendCMD(rs);
	}

	/**
	 * Installed on each device bound by setmDevice or setCustObj.
	 */
	private GizWifiDeviceListener gizWifiDeviceListener = new GizWifiDeviceListener() {

		/**
		 * 设备订阅回调
		 * 
		 * @param result
		 *            错误码
		 * @param device
		 *            当前设备
		 * @param isSubscribed
		 *            订阅结果
		 */
		@Override
		public void didSetSubscribe(GizWifiErrorCode result,
				GizWifiDevice device, boolean isSubscribed) {
			LogUtils.logInfo(TAG, "didSetSubscribe result:" + result.getResult());
			if (GizWifiErrorCode.GIZ_SDK_SUCCESS == result) {
				// A successful subscription rebinds mDevice to the device in the callback.
				mDevice = device;
			}
		}

		/**
		 * 用户向设备发送命令后，设备返回命令执行结果回调
		 * 
		 * @param result
		 *            错误码
		 * @param device
		 *            当前设备
		 * @param dataMap
		 *            当前数据，接入协议中的"data","alters","faults","binary","hint","noti"
		 *            字段数据将会返回
		 * @param sn
		 *            命令序列号
		 */
		@Override
		public void didReceiveData(GizWifiErrorCode result,
				GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap,
				int sn) {

			LogUtils.logInfo(TAG, "didReceiveData ");
			if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS
					&& !dataMap.isEmpty()) {
				// Only the "binary" entry is forwarded, and it is cast to byte[].
				if (dataMap.get("binary") != null) {
					LogUtils.logInfo(TAG, "binary:" + dataMap.get("binary").toString());
					byte[] binary = (byte[]) dataMap.get("binary");
					if (mHandler != null) {
						mHandler.didReceiveData(binary);
					}
				}

			}
		}

		@Override
		public void didGetHardwareInfo(GizWifiErrorCode result,
				GizWifiDevice device,
				ConcurrentHashMap<String, String> hardwareInfo) {
			LogUtils.logInfo(TAG, "didGetHardwareInfo");
			if (GizWifiErrorCode.GIZ_SDK_SUCCESS == result) {
				LogUtils.logInfo(TAG, "" + hardwareInfo);

				wifiSoftVersion = hardwareInfo.get("wifiSoftVersion");

			}
		}

		@Override
		public void didSetCustomInfo(GizWifiErrorCode result,
				GizWifiDevice device) {
			LogUtils.logInfo(TAG, "didSetCustomInfo");

		}

		@Override
		public void didUpdateNetStatus(GizWifiDevice device,
				GizWifiDeviceNetStatus netStatus) {
			LogUtils.logInfo(TAG, "didUpdateNetStatus :" + device.getMacAddress()
					+ " status:" + netStatus);
			// Updates from devices other than the bound one are ignored.
			if (mDevice != null && device.getMacAddress().equals(mDevice.getMacAddress())) {

				
				// Switches on device.getNetStatus(), not on the netStatus argument.
				switch (device.getNetStatus()) {
				case GizDeviceOnline:
					if(toastOnline < 1){
						sendConnStatusBroadcast(1);
						Toast.makeText(mContext, "奇点小星连接成功", Toast.LENGTH_SHORT)
								.show();
						toastOnline++;
					}
					break;
				case GizDeviceUnavailable:
				case GizDeviceOffline:
					if(toastOffline < 1){
						sendConnStatusBroadcast(0);
						Toast.makeText(mContext, "奇点小星连接断开", Toast.LENGTH_SHORT)
								.show();

						toastOffline++;
					}
					break;
				// Resetting both counters lets the next online or offline change toast and
				// broadcast again; this case falls through to default.
				case GizDeviceControlled:
					toastOffline = 0;
					toastOnline = 0;
				default:
					break;
				}
			}
		}
	};

}
