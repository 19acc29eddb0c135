/*
 * Stores and looks up learned key data for remote controls through an SQLite data access object
 * created once in the constructor. Save paths stamp each row with the current driver's device
 * type, while lookups for a given remote derive the type code from its connection type through
 * DeviceDriverManager. Most queries filter by device id, key and type, with string values escaped
 * by quote; getDataByKeyName passes them as bound arguments instead.
 */
package com.alraren.control.ctrl.business;

import android.content.Context;
import android.database.DatabaseUtils;

import com.alraren.control.ctrl.db.SQLiteDALRemoteControlData;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.sys.base.ContextHolder;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

import java.util.List;

/**
 * 遥控数据
 */
public class RemoteControlDataManager extends ContextHolder {

	private SQLiteDALRemoteControlData dal = null;

	public RemoteControlDataManager(Context context) {
		super(context);
		dal = new SQLiteDALRemoteControlData(context);
	}

	/**
	 * Acts as an upsert keyed by device id, key and the current driver's device type. When
	 * findRemoteControlData returns null, the row is inserted with its type set. That includes the
	 * case of two or more matches, since find returns null unless there is exactly one. Otherwise
	 * the row is updated. Returns the DAL's insert or update result.
	 */
	public boolean saveRemoteControlData(RemoteControlData rcLearned) {
		boolean result = false;

		RemoteControlData rcl = findRemoteControlData(
				rcLearned.getRcDeviceId(), rcLearned.getRcdKey());
		if (ControlUtils.isNull(rcl)) {
			rcLearned.setRcdType(DeviceDriverManager.instanceDriverManager()
					.getDeviceType());
			result = dal.insertRemoteControlData(rcLearned);
		} else {
			// The existing row's id has to be copied in first, because updateRemoteControlData
			// builds its where clause from rcLearned's id.
			rcLearned.setRcdId(rcl.getRcdId());
			result = updateRemoteControlData(rcLearned);
		}

		return result;
	}
	
	/**
	 * 保存遥控数据
	 * 
	 * @param deviceId
	 *            所属设备ID
	 * @param rcls
	 *            遥控数据List
	 */
	public void saveRemoteControlDataList(String deviceId, List<RemoteControlData> rcls) {
		// An empty device id or an empty list returns without touching the database.
		if (ControlUtils.isEmptyString(deviceId) || ControlUtils.isEmptyList(rcls) || rcls.size() <= 0) {
			return;
		}

		// setTransactionSuccessful is reached only when every insert runs without throwing. An
		// exception is logged and swallowed, so the caller gets no failure signal. Insert return
		// values are not checked.
		try {
			dal.beginTransaction();
			String deviceType = DeviceDriverManager.instanceDriverManager()
					.getDeviceType();
			for (int i = 0; i < rcls.size(); i++) {
				RemoteControlData rc = rcls.get(i);
				// Each item is changed in place: its device id and type are overwritten before
				// insertion.
				rc.setRcDeviceId(deviceId);
				rc.setRcdType(deviceType);
				dal.insertRemoteControlData(rc);
			}
			dal.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtils.logInfo("BusinessRemoteControlData", e.getMessage() + "");
		} finally {
			dal.endTransaction();
		}
	}

	public boolean updateRemoteControlData(RemoteControlData rcLearned) {
		// Matches on the numeric row id, so the id must already be set on rcLearned.
		String where = " id = " + rcLearned.getRcdId();
		return dal.updateRemoteControlData(where, rcLearned);
	}

    /**
     * 获取某个遥控的所有学习按键数据
     * @param remoteControl
     * @return
     */
	public List<RemoteControlData> getRemoteControlDataByControl(
			RemoteControl remoteControl) {
		// Returns null, not an empty list, when the remote's id is empty.
		List<RemoteControlData> rcls = null;
		String deviceId = remoteControl.getRcId();
		String driverCode = DeviceDriverManager.instanceDriverManager()
				.getDriverCodeByDriverType(remoteControl.getConnType());
		if (!ControlUtils.isEmptyString(deviceId)) {
			String where = " device_id = " + quote(deviceId) + " and type="
					+ quote(driverCode);
			rcls = dal.getRemoteControlData(where);
		}
		return rcls;
	}

    /**
     * 获取某个遥控的已经学习的按键
     *
     * @param rc
     * @return
     */
    public List<RemoteControlData> getLearnedRemoteControlData(RemoteControl rc) {
        List<RemoteControlData> rcls = null;
        String deviceId = rc.getRcId();
        String driverCode = DeviceDriverManager.instanceDriverManager().getDriverCodeByDriverType(rc.getConnType());
        if (!ControlUtils.isEmptyString(deviceId)) {
            // Keeps only rows whose c_value_new is non-empty, ordered by id ascending.
            String where = " device_id = " + quote(deviceId) + " and type=" + quote(driverCode) + " and c_value_new  <>''  order by id asc ";
            rcls = dal.getRemoteControlData(where);
        }
        return rcls;
    }

	/**
	 * Filters on the driver's current device type, not on a remote's connection type. It yields a
	 * row only when exactly one matches; zero or several give null.
	 */
	public RemoteControlData findRemoteControlData(String deviceId, String key) {

		String where = " c_key=" + quote(key) + " and type="
				+ quote(DeviceDriverManager.instanceDriverManager().getDeviceType())
				+ " and device_id = " + quote(deviceId);
		List<RemoteControlData> rcls = dal.getRemoteControlData(where);
		return !ControlUtils.isEmptyList(rcls) && rcls.size() == 1 ? rcls
				.get(0) : null;
	}

    /**
     * 获取某个遥控某个按键数据
     * @param remoteControl
     * @param key 按键
     * @return
     */
	public RemoteControlData findRemoteControlDataByKey(RemoteControl remoteControl,String key) {
		// A null remote, or any match count other than one, returns null.
		RemoteControlData rcl = null;
		if (!ControlUtils.isNull(remoteControl)){
			String driverCode = DeviceDriverManager.instanceDriverManager()
					.getDriverCodeByDriverType(remoteControl.getConnType());
			String where = " device_id = " + quote(remoteControl.getRcId())
					+ " and c_key=" + quote(key) + " and type=" + quote(driverCode);
			List<RemoteControlData> rcls = dal.getRemoteControlData(where);
			if (!ControlUtils.isEmptyList(rcls) && rcls.size() == 1) {
				rcl = rcls.get(0);
			}
		}
		return rcl;
	}

	/**
	 * Like findRemoteControlDataByKey, but matches the key's name (c_key_name) instead of the key.
	 */
	public RemoteControlData getDataByKeyName(RemoteControl remoteControl, String keyName) {
		String driverCode = DeviceDriverManager.instanceDriverManager()
				.getDriverCodeByDriverType(remoteControl.getConnType());
		// remoteControl must be non-null, because it is dereferenced directly. String.valueOf
		// turns a null argument into the text "null", so that is the text bound.
		List<RemoteControlData> rcls = dal.getRemoteControlData(" device_id = ? and c_key_name = ? and type = ?",
				String.valueOf(remoteControl.getRcId()), String.valueOf(keyName), String.valueOf(driverCode));
		return !ControlUtils.isEmptyList(rcls) && rcls.size() == 1 ? rcls.get(0) : null;
	}

	/**
	 * Wraps the value in single quotes and doubles any embedded quote. For example, a'b becomes
	 * 'a''b'. A null value becomes the literal text 'null', not SQL NULL.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
