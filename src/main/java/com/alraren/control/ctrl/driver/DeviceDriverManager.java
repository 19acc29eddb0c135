/*
 * Singleton that chooses and builds the driver object used to send remote-control codes.
 * Construction loads the list of candidate driver parameters and fills the table from
 * connection-type keys to driver class names. It then builds the first candidate's driver once,
 * when isHaveIR holds. Entry 0 of the candidate list stands for the current device throughout, and
 * many queries fall back to it or to the code "3". getCurrDeviceDriver and getCurrConnType can
 * remap a remote's connection type to an audio driver whose static connected flag is set, or to
 * the embedded driver. getDevices then creates the driver by reflection and attaches its
 * parameters.
 */
package com.alraren.control.ctrl.driver;

import android.content.Context;
import android.os.Build;

import com.alraren.control.ctrl.adscache.DriverConfigLoader;
import com.alraren.control.ctrl.driver.quickset.UEIQuicksetAppManager;
import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.ctrl.model.DriverParams;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.model.emuns.RepeatTime;
import com.alraren.control.ctrl.model.emuns.key.STBRemoteControlDataKey;
import com.alraren.control.ctrl.wifi.WifiDeviceManager;
import com.alraren.control.util.PreferenceStore;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DeviceDriverManager {
	private static String TAG = DeviceDriverManager.class.getSimpleName();

	private Context ctx;
	private DriverConfigLoader paramsUtil;
	/**
	 * Shared instance created by instanceDriverManager(Context); the no-argument overload only
	 * reads it.
	 */
	private static DeviceDriverManager deviceDriverManager = null;
	/**
	 * Candidate driver parameters from DriverConfigLoader. Entry 0 is read as the current device
	 * by isHaveIR, isUEI, isUEIDevice, getDriverUEI and others, so those methods expect at least
	 * one entry.
	 */
	private List<DriverParams> canSelectedDR = new ArrayList<DriverParams>();
	/**
	 * Maps a connection-type key to a fully qualified driver class name, read by getDevices and
	 * isHasDevices; several keys share one class.
	 */
	private HashMap<String, String> driverType = new HashMap<String, String>();

	private DeviceDriverManager(Context context) {
		this.ctx = context;
		paramsUtil = new DriverConfigLoader(this.ctx);
		canSelectedDR = paramsUtil.loadDriverParams();
		initDriverClass();
		// Runs last because it calls getDevices and getDriverParams, which need both the loaded
		// list and the class table.
		loaderEmbedDriver();
	}

	/**
	 * 实例化DeviceDriverManger对象
	 * 
	 * @param context
	 * @return
	 */
	public static DeviceDriverManager instanceDriverManager(Context context) {
		// Later calls return the existing instance and ignore their context argument.
		if (deviceDriverManager == null) {
			deviceDriverManager = new DeviceDriverManager(context);
		}
		return deviceDriverManager;
	}

	/**
	 * 获取已实例化的DeviceDriverManger对象，未初始化时返回null
	 * 
	 * @return
	 */
	public static DeviceDriverManager instanceDriverManager() {
		// Returns null, after logging, when the one-argument overload has not run yet, so callers
		// must check the result.
		if (deviceDriverManager != null) {
			return deviceDriverManager;
		} else {
			LogUtils.logError(TAG, " DeviceDriverManager 没有初始化");
			return null;
		}
	}

	/**
	 * 连接类型与驱动类名的对应关系
	 */
	private void initDriverClass() {
		// Keys are driver types from DriverParams and remotes' connection types. getDevices turns
		// each class name into an instance through a static method named "instance" plus the
		// simple class name.
		driverType.put("audio", "com.alraren.control.ctrl.driver.DriverAudio");
		driverType.put("other", "com.alraren.control.ctrl.driver.DriverBlueTooth");
		driverType.put("bttwo", "com.alraren.control.ctrl.driver.DriverBlueTooth");
		driverType.put("htc", "com.alraren.control.ctrl.driver.embed.HTCONE");
		driverType.put("ykan", "com.alraren.control.ctrl.driver.embed.YkanDriver");
		driverType.put("uei", "com.alraren.control.ctrl.driver.embed.UEI");
		driverType.put("lg", "com.alraren.control.ctrl.driver.embed.UEI");
		driverType.put("uei_letv", "com.alraren.control.ctrl.driver.embed.UEI");
		driverType.put("oppo", "com.alraren.control.ctrl.driver.embed.UEI");
		driverType.put("hwhn3", "com.alraren.control.ctrl.driver.embed.HUAWEI");
		driverType.put("samsung", "com.alraren.control.ctrl.driver.embed.SAMSUNG");
		driverType.put("mifour", "com.alraren.control.ctrl.driver.embed.XIAOMI");
		driverType.put("gioneef303", "com.alraren.control.ctrl.driver.embed.GIONEEF303");
		driverType.put("osstandard", "com.alraren.control.ctrl.driver.embed.StandardSource");
		driverType.put("above", "com.alraren.control.ctrl.driver.embed.Above");
		driverType.put("usb", "com.alraren.control.ctrl.driver.DriverUSB");
		driverType.put("audiotwo", "com.alraren.control.ctrl.driver.DriverAudioTwo");
		driverType.put("wifi", "com.alraren.control.ctrl.driver.DriverWifi");
	}

	/**
	 * 在对应的driver中获取当前driver的参数
	 * 
	 * @param driType
	 *            驱动类型
	 * @return 驱动参数
	 */
	public DriverParams getDriverParams(String driType) {
		DriverParams params = null;
		// The last entry whose type matches wins, since the loop does not stop early. With no
		// match entry 0 is used, and only an empty list gives null; for example, an unknown type
		// on a three-entry list returns the first entry.
		if (!ControlUtils.isEmptyList(canSelectedDR)) {
			for (int i = 0; i < canSelectedDR.size(); i++) {
				if (canSelectedDR.get(i).getDriverType().equals(driType)) {
					params = canSelectedDR.get(i);
				}
			}
			if (ControlUtils.isNull(params)) {
				params = canSelectedDR.get(0);
			}
		}
		return params;

	}

	/**
	 * 获取当前设置的连接类型编码
	 * 
	 * @param driverType
	 * @return
	 */
	public String getDriverCode(String driverType) {
		DriverParams driverParams = getDriverParams(driverType);
		// The result is "3" when the list is empty, because getDriverParams returns null only
		// then.
		return ControlUtils.isNull(driverParams) ? "3"
				: driverParams.getDriverCode();
	}

	/**
	 * 当前连接类型是否为其他类型
	 * 
	 * @param driverType
	 * @return
	 */
	public boolean isStandCode(String driverType) {
		DriverParams driverParams = getDriverParams(driverType);
		// An empty list gives false; otherwise the matched or fallback entry's code is compared
		// with "3".
		return ControlUtils.isNull(driverParams) ? false
				: driverParams.getDriverCode().equals("3");
	}

	/**
	 * 判断当前设备是否含有IR，无IR的设备为纯音频设备
	 * 
	 * @return
	 */
	public boolean isHaveIR() {
		// 先判断第一个 当前需要测试的设备
		DriverParams first = canSelectedDR.get(0);
		// If the first entry's type is audio the answer is false. Otherwise the device counts as
		// having IR when either the model-contains or the model-equals rule of that entry is
		// non-empty.
		if (first.getDriverType().equals("audio")) {
			return false;
		}
		return (!ControlUtils.isEmptyString(first.getModelContain()) || !ControlUtils
				.isEmptyString(first.getModelEquals()));
	}

	/**
	 * 获取驱动类型的连接类型编码
	 * 
	 * @param driverType
	 * @return
	 */
	public String getDriverCodeByDriverType(String driverType) {

		String deviceCode = "";
		// An empty type takes the stored device code. Otherwise the code starts as "3", or as the
		// stored code when the list is empty, and the first entry with that type replaces it. It
		// is then forced to "5" whenever entry 0's type equals the literal tested below, whatever
		// was found.
		if (!ControlUtils.isEmptyString(driverType)) {
			deviceCode = ControlUtils.isEmptyList(canSelectedDR) ? getDeviceType()
					: "3";
			for (int i = 0; i < canSelectedDR.size(); i++) {
				if (canSelectedDR.get(i).getDriverType().equals(driverType)) {
					deviceCode = canSelectedDR.get(i).getDriverCode();
					break;
				}
			}
			// for UEI
			if (canSelectedDR.get(0).getDriverType()
					.equals("uei")) {
				deviceCode = "5";
			}
		} else {
			deviceCode = getDeviceType();
		}
		return deviceCode;
	}

	/**
	 * 是否为UEI设备
	 * 
	 * @return
	 */
	public boolean isUEIDevice() {
		// Tests entry 0's driver type.
		return isUEIDevice(canSelectedDR.get(0).getDriverType());
	}

	/**
	 * 是否为UEI设备
	 * 
	 * @param driverType
	 *            驱动类型
	 * @return true:是UEI设备
	 */
	public boolean isUEIDevice(String driverType) {
		// Matches three exact types or any type containing one substring. Even then it returns
		// false unless the package named by UEIQuicksetAppManager.UEICONTROLPACKAGE is installed.
		if (driverType.equals("oppo")
				|| driverType.equals("lg")
				|| driverType.equals("hsix")
				|| driverType.contains("uei")) {
			UEIQuicksetAppManager.getSingleton(ctx);
			if (ControlUtils.isPackageInstalled(ctx,
					UEIQuicksetAppManager.UEICONTROLPACKAGE)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 当前连接方式是否为UEI连接
	 * 
	 * @return
	 */
	public boolean isUEI() {
		return isUEI(canSelectedDR.get(0).getDriverType());
	}

	/**
	 * 是否为UEI设备
	 * 
	 * @param driverType
	 *            驱动类型
	 * @return true:是UEI设备
	 */
	public boolean isUEI(String driverType) {
		// Same test as isUEIDevice(String) plus one more substring, so it accepts more types;
		// getCurrDeviceDriver and getCurrConnType use isUEIDevice, not this.
		if (driverType.equals("oppo")
				|| driverType.equals("lg")
				|| driverType.equals("hsix")
				|| driverType.contains("uei")
				|| driverType.contains("ykan")) {
			UEIQuicksetAppManager.getSingleton(ctx);
			if (ControlUtils.isPackageInstalled(ctx,
					UEIQuicksetAppManager.UEICONTROLPACKAGE)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取当前支持UEI的设备参数，如果没有，则返回null
	 * 
	 * @return 是UEI设备，则设备参数，不是，返回null
	 */
	public DriverParams getDriverUEI() {
		// When entry 0 is "ykan", entry 1 is examined instead, and null is returned if there is none.
		// Returns params only when their code is "5".
		DriverParams params = canSelectedDR.get(0);
		if ("ykan".equals(params.getDriverType())) {
			if (canSelectedDR.size() < 2) {
				return null;
			}
			params = canSelectedDR.get(1);
		}
		return (!"5".equals(params.getDriverCode())) ? null
				: params;
	}

	/**
	 * Returns the field itself, so changes made through it are seen by every method here.
	 */
	public List<DriverParams> getCanselectedDR() {
		return canSelectedDR;
	}

	/**
	 * 获得当前默认的设备类型编码
	 * 
	 * @return
	 */
	public String getDeviceType() {
		// Reads the stored device_code preference, and a missing or empty value gives "3". The
		// StringBuilder only yields an equal new string.
		String deviceCode = PreferenceStore.getString(ctx,
				"device_code");
		if (ControlUtils.isEmptyString(deviceCode)) {
			deviceCode = "3";
		}
		return new StringBuilder(String.valueOf(deviceCode)).toString();
	}

	/**
	 * 是否有该连接类型对应的驱动
	 * 
	 * @param driverType
	 * @return
	 */
	public boolean isHasDevices(String driverType) {
		// True only when the key maps to a non-empty class name; it does not check that the class
		// can be loaded.
		return !ControlUtils.isEmptyString(this.driverType.get(driverType));
	}

	/**
	 * 通过连接类型name获取驱动对象
	 * 
	 * @param connType
	 * @return
	 */
	public Devices getDevices(String connType) {
		Devices devices;
		// An empty type or "other" is treated as "bttwo", and both map to the same class.
		if (ControlUtils.isEmptyString(connType)
				|| connType.equals("other")) {
			connType = "bttwo";
		}
		String className = driverType.get(connType);
		try {
			// Loads the class and calls its static factory, named "instance" plus its simple name,
			// with the context; for example "wifi" becomes DriverWifi.instanceDriverWifi(ctx). An
			// unmapped key leaves className null, so Class.forName throws, and the catch logs it
			// and returns null like any other reflection failure.
			Class<?> dev = Class.forName(className);
			Method instoance = dev.getMethod("instance"
					+ dev.getSimpleName(), Context.class);

			devices = (Devices) instoance.invoke(null, ctx);
		} catch (Exception e) {
			devices = null;
			try {
				LogUtils.logError(TAG, "error:" + e.getMessage());
			} catch (Exception e1) {
			}
		}
		if (null != devices) {
			// Attaches parameters for the possibly rewritten type, which fall back to entry 0 when
			// no entry has that type.
			devices.setDriverParams(getDriverParams(connType));
		}
		return devices;
	}

	/**
	 * 获取当前的设备型号
	 * 
	 * @return
	 */
	public String getDeviceModel() {
		String deviceModel;
		// Returns the upper-cased Build.MODEL when the list is empty or entry 0 has no model
		// rules. Otherwise it returns entry 0's driver type, which getCurrDeviceDriver passes on
		// to getDevices as a connection type.
		if (ControlUtils.isEmptyList(canSelectedDR)) {
			deviceModel = Build.MODEL.toUpperCase(Locale.getDefault());
		} else if (!ControlUtils.isEmptyList(canSelectedDR)
				&& ControlUtils.isEmptyString(canSelectedDR.get(0)
						.getModelContain())
				&& ControlUtils.isEmptyString(canSelectedDR.get(0)
						.getModelEquals())) {
			deviceModel = Build.MODEL.toUpperCase(Locale.getDefault());
		} else {
			deviceModel = canSelectedDR.get(0).getDriverType();
			LogUtils.logError(TAG, "driverType:" + deviceModel);
		}
		return deviceModel;
	}

	/**
	 * 获取遥控器的显示名称
	 * 
	 * @param rc
	 * @return
	 */
	public String getShowName(RemoteControl rc) {
		String showName = "";
		if (!ControlUtils.isNull(rc)) {
			// An unparsable type becomes 0, reaches default and gives an empty name. Each known
			// type joins a string-resource label, a dash and the remote's name; for example type 2
			// with name Room gives the tv label followed by "-Room". Type -1 gives the app name
			// alone.
			switch (ControlUtils.parseIntOrDefault(rc.getRcSBType(), 0)) {
			case 1:
				showName = (ctx.getString(ResourceUtils.getResourceId(
						ctx, ResourceUtils.stringType, "stb")))
						+ "-" + rc.getRcName();
				break;
			case 11:
				showName = (ctx.getString(ResourceUtils.getResourceId(
						ctx, ResourceUtils.stringType, "satv")))
						+ "-" + rc.getRcName();
				break;
			case 12:
				showName = (ctx.getString(ResourceUtils.getResourceId(
						ctx, ResourceUtils.stringType, "sweeper")))
						+ "-" + rc.getRcName();
				break;
			case 2:
				showName = (ctx.getString(ResourceUtils.getResourceId(
						ctx, ResourceUtils.stringType, "tv")))
						+ "-" + rc.getRcName();
				break;
			case 3:
				showName = (ctx.getString(ResourceUtils.getResourceId(
						ctx, ResourceUtils.stringType, "dvd")))
						+ "-" + rc.getRcName();
				break;
			case 4:
				showName = (ctx.getString(ResourceUtils.getResourceId(
						ctx, ResourceUtils.stringType, "iptv")))
						+ "-" + rc.getRcName();
				break;
			case 5:
				showName = (ctx.getString(ResourceUtils.getResourceId(
						ctx, ResourceUtils.stringType, "projector")))
						+ "-" + rc.getRcName();
				break;
			case 6:
				showName = (ctx.getString(ResourceUtils.getResourceId(
						ctx, ResourceUtils.stringType, "fan")))
						+ "-" + rc.getRcName();
				break;
			case 7:
				showName = (ctx.getString(ResourceUtils.getResourceId(
						ctx, ResourceUtils.stringType, "air")))
						+ "-" + rc.getRcName();
				break;
			case 8:
				showName = (ctx.getString(ResourceUtils.getResourceId(
						ctx, ResourceUtils.stringType, "light")))
						+ "-" + rc.getRcName();
				break;
			case 10:
				showName = (ctx.getString(ResourceUtils.getResourceId(
						ctx, ResourceUtils.stringType, "internet_box")))
						+ "-" + rc.getRcName();
				break;
			case 13:
				showName = (ctx.getString(ResourceUtils.getResourceId(
						ctx, ResourceUtils.stringType, "type_audio")))
						+ "-" + rc.getRcName();
				break;
			case -1:
				showName = ctx.getResources().getString(
						ResourceUtils.getResourceId(ctx,
								ResourceUtils.stringType, "app_name"));
				break;
			case 15:
				showName = ctx
						.getString(ResourceUtils.getResourceId(
								ctx, ResourceUtils.stringType, "air_purifier"))
						+ "-" + rc.getRcName();
				break;
			default:
				break;
			}
		}
		return showName;
	}

	/**
	 * 获取发送指令的时间间隔
	 * 
	 * @param connectType
	 *            连接类型
	 * @return 返回时间间隔
	 */
	public int getIntervalTimeByConnectType(String connectType) {
		int time;

		// The listed embedded types use the ARM repeat time, audio uses its own time, and bttwo
		// and every unlisted type use the BLUETOOTH time.
		if ("samsung".equals(connectType) || "htc".equals(connectType)
				|| "mifour".equals(connectType) || "hsix".equals(connectType)
				|| "oppo".equals(connectType) || "lg".equals(connectType)
				|| "uei".equals(connectType)|| "uei_letv".equals(connectType)
				|| "gioneef303".equals(connectType)
				|| "osstandard".equals(connectType)
				|| "above".equals(connectType)
				|| "ykan".equals(connectType)) {
			time = RepeatTime.ARM.getTime();
		} else if (connectType.equals("bttwo")) {
			time = RepeatTime.BLUETOOTH.getTime();
		} else if (connectType.equals("audio")) {
			time = RepeatTime.AUDIO.getTime();
		} else {
			time = RepeatTime.BLUETOOTH.getTime();
		}

		return time;
	}

	/**
	 * 是否为音量
	 * 
	 * @param key
	 * @return
	 */
	public boolean isVol(int rcsbType, String key) {
		boolean isVOL = false;
		// Only these remote types count left and right as volume keys, alongside volume up and
		// down; every other type gives false.
		switch (rcsbType) {
		case 1:
		case 2:
		case 4:
		case 5:
		case 10:
		case 11:
			if (key.equals(STBRemoteControlDataKey.VOLUME_ADD.getKey())
					|| key.equals(STBRemoteControlDataKey.VOLUME_SUB.getKey())
					|| key.equals(STBRemoteControlDataKey.RIGHT.getKey())
					|| key.equals(STBRemoteControlDataKey.LEFT.getKey())) {
				isVOL = true;
			}
			break;
		default:
			break;
		}
		return isVOL;
	}

	/**
	 * 释放资源
	 */
	public void close() {

	}

	/**
	 * 当前设备是否支持自学习
	 * 
	 * @return
	 */
	public boolean isStudyByDevice(String conn_type) {
		// An empty list gives false; otherwise the study flag of the matched or entry-0 fallback
		// decides.
		DriverParams driverParams = getDriverParams(conn_type);
		return ControlUtils.isNull(driverParams) ? false
				: driverParams.isStudy();
	}

	/**
	 * 发送控制命令
	 * 
	 * @param context
	 * @param mRemoteControl
	 * @param keyType
	 */
	public void sendCommand(Context context, RemoteControl mRemoteControl,
			String keyType) {
		// No remote, an empty key map, or no entry for keyType all show the same toast and send
		// nothing.
		if (ControlUtils.isNull(mRemoteControl)
				|| ControlUtils.isEmptyMap(mRemoteControl.getKeys())
				|| ControlUtils.isNull(mRemoteControl.getKey(keyType))) {
			UiUtility.showToast(context, "此遥控器没有数据");
			return;
		}
		String value = mRemoteControl.getKeyValue(keyType);
		// The driver is looked up before the value check; a null driver skips only the send, after
		// the vibration.
		Devices cd = getDevices(mRemoteControl.getConnType());
		if (ControlUtils.isEmptyString(value)) {
			UiUtility.showToast(context, "此遥控器没有数据");
			return;
		} else {
			UiUtility.vibrate(context);// 震动
			RemoteControlData rcd = RemoteControlUtil.getRCDataByKeyAndValue(
					keyType, value);
			// The remote's zip value becomes the default algorithm, which Devices.decodeCode uses
			// when the data has no positive algorithm type of its own.
			rcd.setDefaultAlgorithmType(mRemoteControl.getZip());
			if (!ControlUtils.isNull(cd)) {
				cd.sendCMD(rcd);
			}
		}
	}

	public DriverConfigLoader getParamsUtil() {
		return paramsUtil;
	}

	/**
	 * 加载嵌入式的驱动操作对象
	 */
	private void loaderEmbedDriver() {
		// Creates entry 0's embedded driver ahead of use; the returned object is not kept here.
		if (isHaveIR()) {
			getDevices(canSelectedDR.get(0).getDriverType());
		}
	}

	/**
	 * 获取当前需要的设备驱动
	 * 
	 * @param mRemoteControl
	 *            控制指令
	 * @return Devices
	 */
	public Devices getCurrDeviceDriver(RemoteControl mRemoteControl) {
		LogUtils.logError(TAG, "mRemoteControl:" + mRemoteControl);
		String connType = mRemoteControl.getConnType();
		// Only types whose code is "3" are remapped, and wifi never is. A connected dual-audio
		// driver wins, then the single audio driver, then the getDeviceModel type when isHaveIR is
		// true and isUEIDevice is false.
		if ("3".equals(getDriverCode(connType))
				&& !"wifi".equals(connType)) {
			// for two audios
			if (DriverAudioTwo.CONN_STATUS) {
				connType = "audiotwo";
			}
			// for normal audio
			else if (DriverAudio.CONN_STATUS) {
				connType = "audio";
			}
			// for Embed device [UEI/IR ]
			else if (isHaveIR() && !isUEIDevice()) {
				connType = getDeviceModel();
			}
		}
		Devices devices = getDevices(connType);
		String custObj = "";// 例如wifi的设备mac
		// The remote's device address is passed to the driver through setCustObj. For wifi with no
		// address the stored conn_device_addr preference is used instead, and nothing is set when
		// both are empty or the driver is null.
		if (!ControlUtils.isNull(mRemoteControl)
				&& !ControlUtils.isEmptyString(mRemoteControl.getDeviceAddr())) {
			custObj = mRemoteControl.getDeviceAddr();
		}
		if ("wifi".equals(connType)
				&& ControlUtils.isEmptyString(custObj)) {
			custObj = PreferenceStore.getString(ctx,
					"conn_device_addr");
		}
		if (!ControlUtils.isEmptyString(custObj) && !ControlUtils.isNull(devices)) {
			devices.setCustObj(custObj);
		}
		return devices;
	}

	public String getCurrConnType(RemoteControl mRemoteControl) {
		String connType = mRemoteControl.getConnType();
		// Same remapping order as getCurrDeviceDriver, but wifi is not excluded, and a code-"3"
		// type that fits no case becomes an empty string.
		if ("3".equals(getDriverCode(connType))) {
			// for two audios
			if (DriverAudioTwo.CONN_STATUS) {
				connType = "audiotwo";
			}
			// for normal audio
			else if (DriverAudio.CONN_STATUS) {
				connType = "audio";
			}
			// for Embed device [UEI/IR ]
			else if (isHaveIR() && !isUEIDevice()) {
				connType = getDeviceModel();
			} else {
				connType = "";
			}
		}
		return connType;
	}

	/**
	 * 找到可用的wifi设备
	 * 
	 * @return
	 */
	public boolean isWifiDriver() {

		// True when the wifi manager reports at least one online device.
		return (WifiDeviceManager.getInstance(ctx).getOnlineDevices().size() > 0);
	}

	public boolean isWifiDriverConnected(RemoteControl remoteControl) {
		boolean connected = false;
		String connType = remoteControl.getConnType();
		// Only wifi remotes can count as connected, and only when the wifi manager finds a device
		// with the remote's address.
		if ("wifi".equals(connType)) {
			String addr = remoteControl.getDeviceAddr();
			connected = (null != WifiDeviceManager.getInstance(ctx).findDevice(addr));
		}
		return connected;
	}
}
