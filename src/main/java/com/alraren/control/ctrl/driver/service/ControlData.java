/*
 * Builds, for one remote control, two lookup tables keyed by key number (to its RemoteControlData
 * record and to its key name) plus a list of the same records. initData fills all three. For the
 * device id "temp" it creates the records from the control's own keys; for any other id it loads
 * them through RemoteControlDataManager. In both cases each record gets the control's zip value as
 * its default algorithm type, and, when zip is 1, a map holding the control's one and zero
 * strings. Setters replace the tables outright.
 */
package com.alraren.control.ctrl.driver.service;

import android.content.Context;

import com.alraren.control.ctrl.business.RemoteControlDataManager;
import com.alraren.control.ctrl.model.Key;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControlData {
	private String deviceId;// 设备编号
	private String deviceName;
	/** key是键值编号 value是键值具体值 */
	private Map<String, RemoteControlData> data = new HashMap<String, RemoteControlData>();// 此设备所有key的值

	/** 此设备对应键值编号的键值名称 */
	private Map<String, String> keyName = new HashMap<String, String>();

	private String TAG = ControlData.class.getName();

	private RemoteControlDataManager mBusinessRemoteControlData;
	private Context context;
	/**
	 * After initData, holds the same record objects that are the values of data.
	 */
	List<RemoteControlData> rcDatas = new ArrayList<RemoteControlData>();
	/**
	 * Only set and read through setType and getType; initData does not touch it.
	 */
	private int type; 

	public ControlData(Context context) {
		this.context = context;
		mBusinessRemoteControlData = new RemoteControlDataManager(
				this.context);
	}


	public Map<String, String> getKeyName() {
		return keyName;
	}

	public void setKeyName(Map<String, String> keyName) {
		this.keyName = keyName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public Map<String, RemoteControlData> getData() {
		return data;
	}

	public void setData(Map<String, RemoteControlData> data) {
		this.data = data;
	}

	/**
	 * rc.getRcId() must be non-null, because equals is called on it.
	 */
	public void initData(RemoteControl rc) {

		String _deviceId = rc.getRcId();
		setDeviceId(_deviceId);
		setDeviceName(rc.getRcName());

		// New maps are filled and then swapped in, so maps returned earlier by getData or
		// getKeyName keep their old contents.
		Map<String, RemoteControlData> newData = new HashMap<String, RemoteControlData>();
		Map<String, String> newKeyNames = new HashMap<String, String>();

		if (_deviceId.equals("temp")) {
			// Keys come from a map's entry set, so each key number appears once in the list and in
			// both maps.
			rcDatas = new ArrayList<RemoteControlData>();
			for (Map.Entry<String, Key> item : rc.getKeys().entrySet()) {// key
																			// -
																			// 此键值的编号
																			// ,
																			// Key
																			// -
																			// 此键值的名称与键值
				String key = item.getKey();
				String value = item.getValue().getSrc();
				String keyName = item.getValue().getKn();

				RemoteControlData rData = new RemoteControlData();
				rData.setRcDeviceId(rc.getRcId());
				rData.setRcdKey(key);
				rData.setRcdValue(value);
				rData.setRcdKeyName(keyName);
				rData.setDefaultAlgorithmType(rc.getZip());
				// With zip 1 every record gets its own map, holding "one" and "zero" taken from
				// the control.
				if(rc.getZip() == 1){
					Map<String,String> codeH = new HashMap<String,String>();
					codeH.put("one", rc.getOne());
					codeH.put("zero", rc.getZero());
					rData.setCodeHashMap(codeH);
				}
				rcDatas.add(rData);
				newData.put(key, rData);
				newKeyNames.put(key, keyName);
			}
			setData(newData);
		} else {
			// The loaded records are changed in place, and the algorithm type and code map are set
			// on these same objects.
			rcDatas = mBusinessRemoteControlData
					.getRemoteControlDataByControl(rc);
			// For an empty list, data and keyName end up as empty maps.
			if (!ControlUtils.isEmptyList(rcDatas)) {

				// Only the first record's type is logged; the rest are not checked.
				LogUtils.logInfo(TAG, "current device type:"
						+ rcDatas.get(0).getRcdType());
				for (int i = 0; i < rcDatas.size(); i++) {
					rcDatas.get(i).setDefaultAlgorithmType(rc.getZip());
					if(rc.getZip() == 1){
						Map<String,String> codeH = new HashMap<String,String>();
						codeH.put("one", rc.getOne());
						codeH.put("zero", rc.getZero());
						rcDatas.get(i).setCodeHashMap(codeH);
					}
					// If two records share a key number, the later one wins in both maps, but the
					// list keeps both. For example, keys A, B, A give two map entries and three
					// list items.
					newData.put(rcDatas.get(i).getRcdKey(), rcDatas.get(i));
					newKeyNames.put(rcDatas.get(i).getRcdKey(), rcDatas.get(i)
							.getRcdKeyName());
				}
			}
			setData(newData);

		}
		keyName = newKeyNames;
		setKeyName(keyName);
	}

	public List<RemoteControlData> getRcDatas() {
		return rcDatas;
	}

	public void setRcDatas(List<RemoteControlData> rcDatas) {
		this.rcDatas = rcDatas;
	}

}
