/*
 * Loads brands and candidate remotes from ControlApi, fires test infrared commands, and stores the
 * remote the user settles on. A typical flow is getDeviceBrands, then getDeviceResults or
 * getOSMDeviceResults (which fill brc and reset groupIndex), then repeated sendTestIRData calls,
 * then insertOrUpdateDevice. The index overload of insertOrUpdateDevice and getCurrDeviceName read
 * brc at groupIndex, so a result call must come first. Device type 7, air conditioning, takes its
 * own send and save paths.
 */
package com.alraren.control.ctrl.driver.transfer;

import android.content.Context;
import android.os.Handler;

import com.alraren.control.ctrl.CtrlConstants;
import com.alraren.control.ctrl.business.RemoteControlDataManager;
import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.config.CtrlPreferences;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.driver.Devices;
import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.ctrl.driver.service.SendCommandOfAirCondition;
import com.alraren.control.ctrl.impl.ControlApi;
import com.alraren.control.ctrl.impl.ControlApiClient;
import com.alraren.control.ctrl.match.OsmResult;
import com.alraren.control.ctrl.model.Brandname;
import com.alraren.control.ctrl.model.BrandnameRemoteControl;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.model.Results;
import com.alraren.control.ctrl.model.air.Air;
import com.alraren.control.ctrl.model.emuns.key.AirConditionRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.BoxRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.DVDRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.FannerRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.LightRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.ProjectorRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.STBRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.TVRemoteControlDataKey;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.util.PreferenceStore;
import com.alraren.devices.Ciphertext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class YaokanDeviceData extends AbstractDeviceData {
	private ControlApi mYkanCtrlImpl = null;
	private RemoteControlManager mBusinessRemoteControl = null;
	private String TAG = YaokanDeviceData.class.getSimpleName();
	private SendCommandOfAirCondition mSendCommandOfAirCondition; 
	DeviceDriverManager mDriverManager;

	public YaokanDeviceData(Context ctx) {
		super(ctx);
		mYkanCtrlImpl = new ControlApiClient(ctx);
		mSendCommandOfAirCondition = new SendCommandOfAirCondition(ctx);
		mBusinessRemoteControl = new RemoteControlManager(ctx);

		mDriverManager = DeviceDriverManager.instanceDriverManager();
	}

	@Override
	public List<String> getDeviceTypes() {
		String[] datas = ctx.getResources().getStringArray(ResourceUtils.getResourceId(ctx, ResourceUtils.arrayType, "jd_ctrl_device_type"));
		return Arrays.asList(datas);
	}

	@Override
	public Brandname getDeviceBrands(int deviceType) {
		Brandname results= mYkanCtrlImpl.getBrandname(deviceType + "");
		if (!ControlUtils.isEmptyList(results.getResults())) {
			int count = results.getResults().size();
			List<Results> comList = new ArrayList<Results>();
			for (int i = 0; i < count; i ++) {
				if (results.getResults().get(i).getCommon() == 1){
					comList.add(results.getResults().get(i));
				}
			}
			if (!ControlUtils.isEmptyList(comList)) {
				int topCount = comList.size();
				for (int j = 0; j < topCount; j++) {
					if (!ControlUtils.isNull(comList.get(j))) {
						comList.get(j).setName("@" + comList.get(j).getName());
						comList.get(j).setSortLetters("@");
						results.getResults().remove(comList.get(j));
					}
				}
			}
			results.setResults(filledData(results.getResults()));
			Collections.sort(results.getResults(), pinyinComparator);
			// Inserted after sorting so common brands stay on top in their server order, whatever
			// their pinyin.
			results.getResults().addAll(0, comList);
		}
		this.brandName = results;
		LogUtils.logError(TAG, " results: " + this.brandName.getResults());
		groupIndex = 0;
		return results;
	}

	/**
	 * obj must be a Results brand. Its bid picks the candidate remotes, which replace brc, and the
	 * test position restarts at the first one.
	 */
	@Override
	public BrandnameRemoteControl getDeviceResults(int type, Object obj) {
		brc = new BrandnameRemoteControl();
		int bid = ((Results) obj).getBid();
		brc = mYkanCtrlImpl.getRemoteControlsByArea(bid, type + "", 3, 1);
		groupIndex = 0;
		return brc;
	}

	/**
	 * Same as getDeviceResults but asks the one-key-match lookup, so brc then holds that list.
	 */
	@Override
	public BrandnameRemoteControl getOSMDeviceResults(int type, Object obj) {
		brc = new BrandnameRemoteControl();
		int bid = ((Results) obj).getBid();
		brc = mYkanCtrlImpl.getRemoteControlsByOsm(bid, type + "", 3, 1);
		groupIndex = 0;
		return brc;
	}	

	/**
	 * Sends one test key chosen by device type. A remote without a connection type takes the saved
	 * "device_connect_type" preference. Air conditioners on non-standard-code connections hand the
	 * whole remote to the air-condition sender, while standard-code ones send "on". Nothing is
	 * sent when the remote has no keys, lacks the key, or has an empty value for it. Otherwise the
	 * key and value become a RemoteControlData using the remote's zip as default algorithm.
	 */
	@Override
	public void sendTestIRData(int dType, Object recObj, int codeIndex) {
		String key = getKeyOfType(dType);
		RemoteControl rcObj = (RemoteControl)recObj;
		if (ControlUtils.isEmptyString(rcObj.getConnType())) {
			rcObj.setConnType(PreferenceStore.getString(ctx, "device_connect_type"));
		}
		Devices device = mDriverManager.getDevices(rcObj.getConnType());
		// 空调类型：非标准码走空调指令，标准码发送开机键
		if (dType == 7) {
			if (!mDriverManager.isStandCode(rcObj.getConnType())) {
				mSendCommandOfAirCondition.setAirConditionarray(rcObj);
				mSendCommandOfAirCondition.sendTesCommand(25, 0, 0, 0, 1, 0, 0);
				return;
			}
			key = "on";
		}
		
		if (ControlUtils.isEmptyMap(rcObj.getKeys()) || ControlUtils.isNull(rcObj.getKey(key))) {
			return;
		}
		String keyValue = rcObj.getKeyValue(key);
		if (ControlUtils.isEmptyString(keyValue)) {
			return;
		}
		RemoteControlData rcdt = RemoteControlUtil.getRCDataByKeyAndValue(key, keyValue);
		rcdt.setDefaultAlgorithmType(rcObj.getZip());
		device.sendCMD(rcdt);
	}

	/**
	 * Maps a device type to its test key: 1, 4 and 11 use the set-top volume-up key, and the other
	 * listed types use their power key. Any other type, 7 included, yields an empty string, which
	 * the air-conditioner path then replaces.
	 */
	private String getKeyOfType(int dType) {
		String key = "";
		switch (dType) {
		case 1:
		case 4:
		case 11:
			key = STBRemoteControlDataKey.VOLUME_ADD.getKey();
			break;
		case 2:
			key = TVRemoteControlDataKey.POWER.getKey();
			break;
		case 3:
		case 13:
			key = DVDRemoteControlDataKey.POWER.getKey();
			break;
		case 5:
			key = ProjectorRemoteControlDataKey.POWER.getKey();
			break;
		case 6:
			key = FannerRemoteControlDataKey.POWER.getKey();
			break;
		case 8:
			key = LightRemoteControlDataKey.POWER.getKey();
			break;
		case 10:
			key = BoxRemoteControlDataKey.POWER.getKey();
			break;
		default:
			break;
		}
		return key;
	}

	/**
	 * Sends the named key, alternating with its reverse variant. Unlike the int overload, the
	 * air-conditioner standard-code check reads the connection type from preferences rather than
	 * from the remote.
	 */
	@Override
	public void sendTestIRData(int dType, Object recObj, String paramStr) {
		RemoteControl rcObj = (RemoteControl)recObj;
		if (ControlUtils.isEmptyString(rcObj.getConnType())) {
			rcObj.setConnType(PreferenceStore.getString(ctx, "device_connect_type"));
		}
		if (dType == 7) {
			String currConnType = PreferenceStore.getString(ctx, "device_connect_type");
			if (!mDriverManager.isStandCode(currConnType)) {
				mSendCommandOfAirCondition.setAirConditionarray(rcObj);
				mSendCommandOfAirCondition.sendTesCommand(25, 0, 0, 0, 1, 0, 0);
				return;
			}
			paramStr = "on";
		}

		// 交替发送反码键（key_r）
		if (radixMinus) {
			String reverseKey = paramStr + "_r";
			if (!ControlUtils.isEmptyMap(rcObj.getKeys()) && !ControlUtils.isNull(rcObj.getKey(reverseKey)) && !ControlUtils.isEmptyString(rcObj.getKeyValue(reverseKey))) {
				paramStr = reverseKey;
			}
		}
		radixMinus = !radixMinus;
		mDriverManager.sendCommand(ctx, rcObj, paramStr);
	}

	@Override
	public int getCurrentType() {
		return TYPE_YAOKAN;
	}

	@Override
	@SuppressWarnings("static-access")
	public RemoteControl initDevice(String dType, String connType) {
		return null;
	}

	/**
	 * The brc entry at groupIndex supplies only its server id, and the full remote is fetched
	 * again. On failure, message 4 goes to the handler and null is returned. The fetched remote
	 * keeps its server name in rcNameCH and takes a non-empty "device_name" preference as rcName.
	 * It also gets source "Y" and the saved connection type, interval and address. Once stored,
	 * its id becomes the saved current device id.
	 */
	@Override
	public RemoteControl insertOrUpdateDevice(String deviceType, int deviceIndex, String jsonArray,
			Handler handler) {
		RemoteControl rControl = brc.getResults().get(this.groupIndex);

		String id = rControl.getServerId();

		rControl = mYkanCtrlImpl.getRemoteControl(id, 1);
		if (ControlUtils.isNull(rControl)) {
			handler.sendEmptyMessage(4);
			return null;
		}
		rControl.setServerId(rControl.getServerId());
		String device_name = PreferenceStore.getString(ctx, "device_name");
		rControl.setRcNameCH(rControl.getRcName());
		rControl.setRcName(ControlUtils.isEmptyString(device_name) ? rControl.getRcName() : device_name);
		rControl.setRcSBType(deviceType);
		if (deviceType.equals("7")) {
			rControl.setAirFistIsOpen(true);
		}
		rControl.setSource("Y");

		String currConnType = PreferenceStore.getString(ctx, "device_connect_type");
		rControl.setConnType(currConnType);
		rControl.setIntervalTime(mDriverManager.getIntervalTimeByConnectType(currConnType));
		rControl.setDeviceAddr(PreferenceStore.getString(ctx, "conn_device_addr"));
		rControl = mBusinessRemoteControl.addRemoteControl(rControl, "", true);

		PreferenceStore.saveDeviceId(rControl.getRcId(), ctx);

		String deviceId = rControl.getRcId();
		// Air conditioners also get an Air state with switch set to 1, saved under the
		// "air_condition" preferences by remote id.
		if (deviceType.equals("7")) {
			CtrlPreferences prefrence = new CtrlPreferences(ctx, "air_condition");
			Air mAir = new Air(ctx, rControl);
			mAir.setAirSwitch(1);
			prefrence.saveAirCondition(rControl.getRcId(), mAir);
		}
		// Key data is downloaded only when an id was assigned and the remote's version is not 2.
		if (!ControlUtils.isEmptyString(deviceId) && rControl.getVersion() != 2) {
			RemoteControlUtil.downLoadRemoteControlData(rControl, deviceId, ctx);
		}
		return rControl;
	}

	/**
	 * Same steps as the index overload, except the remote comes from the match result and no Air
	 * state is saved for type 7; the first-open flag is still set.
	 */
	@Override
	public RemoteControl insertOrUpdateDevice(String deviceType, OsmResult osmResult, String jsonArray, 
			Handler handler) {
		RemoteControl rControl = osmResult.getControl();

		String id = rControl.getServerId();

		rControl = mYkanCtrlImpl.getRemoteControl(id, 1);
		if (ControlUtils.isNull(rControl)) {
			handler.sendEmptyMessage(4);
			return null;
		}
		rControl.setServerId(rControl.getServerId());
		String deviceName = PreferenceStore.getString(ctx, "device_name");
		rControl.setRcNameCH(rControl.getRcName());
		rControl.setRcName(ControlUtils.isEmptyString(deviceName) ? rControl.getRcName() : deviceName);
		rControl.setRcSBType(deviceType);
		if (deviceType.equals("7")) {
			rControl.setAirFistIsOpen(true);
		}
		rControl.setSource("Y");

		String currConnType = PreferenceStore.getString(ctx, "device_connect_type");
		rControl.setConnType(currConnType);
		rControl.setIntervalTime(mDriverManager.getIntervalTimeByConnectType(currConnType));
		rControl.setDeviceAddr(PreferenceStore.getString(ctx, "conn_device_addr"));
		rControl = mBusinessRemoteControl.addRemoteControl(rControl, "", true);

		PreferenceStore.saveDeviceId(rControl.getRcId(), ctx);

		String deviceId = rControl.getRcId();

		if (!ControlUtils.isEmptyString(deviceId) && rControl.getVersion() != 2) {
			RemoteControlUtil.downLoadRemoteControlData(rControl, deviceId, ctx);
		}
		return rControl;
	}

	@Override
	public void testSaveData(String rcdKey, String DeviceId) {
		String key = CtrlConstants.label;
		// For the air-conditioner key the label is parsed to bytes, the last byte is dropped, and
		// the byte at index 1 is forced to 1. The joined result is passed to Ciphertext.d. For
		// example, five bytes [a, b, c, d, e] become [a, 1, c, d].
		if (AirConditionRemoteControlDataKey.AIRCON.getKey().equals(rcdKey)) {
			byte[] data = ControlUtils.parseByteArray(key);
			byte[] dataCopy = new byte[data.length - 1];
			for (int i = 0; i < dataCopy.length; i ++) {
				if (i != 1) {
					dataCopy[i] = data[i];
				} else {
					dataCopy[1] = 1;
				}
			}
			key = Ciphertext.d(ControlUtils.joinByteArray(dataCopy));
		}

		RemoteControlDataManager dataManager = new RemoteControlDataManager(ctx);
		RemoteControlData rcDataHolder = dataManager.findRemoteControlData(DeviceId, rcdKey);
		if (ControlUtils.isNull(rcDataHolder)) {
			RemoteControlData mRCD = new RemoteControlData();
			mRCD.setAlgorithmType(2);
			mRCD.setRcdType(mDriverManager.getDeviceType());
			mRCD.setRcdValue(key);
			mRCD.setRcdKey(rcdKey);
			mRCD.setRcDeviceId(DeviceId);
			if (dataManager.saveRemoteControlData(mRCD)) {
				LogUtils.logError("insertremoteControlData:" , "key" + rcdKey + "deviceId" + DeviceId);
			}
		} else {
			rcDataHolder.setRcdValue(key);
			rcDataHolder.setAlgorithmType(2);
			if (dataManager.updateRemoteControlData(rcDataHolder)) {
				LogUtils.logError("updateremoteControlData:" , "key" + rcdKey + "deviceId" + DeviceId);
			}
		}
	}

	@Override
	public void testLearnedCMD() {}

	@Override
	public boolean isOSMMode(int index) {
		// The server's remotes are matched key by key in JDMatchDeviceActivity, its only
		// caller; the one-key match has a screen of its own (JDOSMDeviceActivity).
		return false;
	}

	@Override
	public String getCurrDeviceName() {
		return brc.getResults().get(groupIndex).getRcName();
	}

}
