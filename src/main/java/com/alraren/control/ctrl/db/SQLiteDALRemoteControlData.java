/*
 * Stores RemoteControlData entries (a key, a value, a type and an algorithm type, each tied to a
 * device_id) in the live_control_data table through SQLiteDALBase. createParms and findModel
 * convert between model and row. The value is written to and read from c_value_new, while the NOT
 * NULL c_value column always receives an empty string. Inserts write the generated row id back
 * onto the model, and reads build a WHERE clause from caller text with optional bind arguments.
 */
package com.alraren.control.ctrl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.db.SQLiteDALBase;

import java.util.List;

public class SQLiteDALRemoteControlData extends SQLiteDALBase {
	/**
	 * Table name shared by the schema, the updates and the queries below.
	 */
	private String TABLE_NAME = "live_control_data";

	public SQLiteDALRemoteControlData(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "\t CREATE  TABLE " + TABLE_NAME + "( ";
		sql = sql + "\t [id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
				+ "\t ,[c_key] varchar(45) NOT NULL"
				+ "\t ,[c_value] BLOB NOT NULL"
				+ "\t ,[c_value_new] TEXT "
				+ "\t ,[type]  varchar(10)  DEFAULT '1' "
				+ "\t ,[device_id] varchar(32) NOT NULL DEFAULT '0' "
				+ "\t ,[c_key_name] varchar(45) "
				+ "\t ,[algorithm_type] INTEGER NOT NULL DEFAULT '-1' "
				+ "\t" + ");";
		db.execSQL(sql);
		// Runs right after the table is created; its body is empty, so the table starts with no
		// rows.
		initDefaultData(db);
	}

	private void initDefaultData(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	protected String[] getTableNameAndPK() {
		// The key column is the autoincrement id, unlike live_device, which uses device_id.
		return new String[] { TABLE_NAME, "id" };
	}

	@Override
	protected Object findModel(Cursor cursor) {
		RemoteControlData rcd = new RemoteControlData();
		// The model's value comes only from c_value_new; c_value is never read back.
		rcd.setRcdId(cursor.getInt(cursor.getColumnIndex("id")));
		rcd.setRcdType(cursor.getString(cursor.getColumnIndex("type")));
		rcd.setRcdValue(cursor.getString(cursor
				.getColumnIndex("c_value_new")));
		rcd.setRcdKey(cursor.getString(cursor.getColumnIndex("c_key")));
		rcd.setRcDeviceId(cursor.getString(cursor
				.getColumnIndex("device_id")));
		rcd.setRcdKeyName(cursor.getString(cursor
				.getColumnIndex("c_key_name")));
		rcd.setAlgorithmType(cursor.getInt(cursor
				.getColumnIndex("algorithm_type")));
		return rcd;
	}

	public ContentValues createParms(RemoteControlData rcd) {
		ContentValues values = new ContentValues();
		values.put("c_key", rcd.getRcdKey());
		// c_value is declared NOT NULL, so an empty string is stored to satisfy that constraint.
		values.put("c_value", "");
		String value = rcd.getRcdValue();
		LogUtils.logError("wave", "value:"+value);
		// A null or empty value is stored as "" rather than NULL.
		if (ControlUtils.isEmptyString(value))
			values.put("c_value_new", "");
		else
			values.put("c_value_new", value);
		values.put("type", rcd.getRcdType());
		values.put("device_id", rcd.getRcDeviceId());
		values.put("c_key_name", rcd.getRcdKeyName());
		values.put("algorithm_type", rcd.getAlgorithmType());
		return values;
	}

	/**
	 * Values that only blank c_value_new, for use with updateRemoteControlData(String,
	 * ContentValues).
	 */
	public ContentValues createParmsUpdateUpload() {
		ContentValues values = new ContentValues();
		values.put("c_value_new", "");
		return values;
	}

	public boolean insertRemoteControlData(RemoteControlData rcd) {
		ContentValues values = createParms(rcd);
		long Id = getDataBase().insert(getTableNameAndPK()[0], null,
				values);
		// The row id from insert is written back even on failure, so a failed insert leaves -1 on
		// the model.
		rcd.setRcdId((int) Id);
		return Id > 0 ? true : false;
	}

	public boolean deleteRemoteControlData(String Parms) {
		return delete(getTableNameAndPK()[0], Parms);
	}

	public boolean updateRemoteControlData(String parms, RemoteControlData rcd) {
		ContentValues values = createParms(rcd);
		return getDataBase().update(getTableNameAndPK()[0], values,
				parms, null) > 0;
	}

	/**
	 * Returns true when at least one row changed; the boxed result is never null.
	 */
	public Boolean updateRemoteControlData(String parms, ContentValues values) {
		if (getDataBase().update(TABLE_NAME, values, parms, null) > 0)
			return true;
		else
			return false;
	}

	/**
	 * parms is the whole condition without "where". For example, "type='1'" gives "SELECT * FROM
	 * live_control_data where type='1'". args fill its ? marks in order.
	 */
	public List<RemoteControlData> getRemoteControlData(String parms, String... args) {
		String _SqlText = "SELECT * FROM " + TABLE_NAME;
		if (!ControlUtils.isEmptyString(parms)) {
			_SqlText = _SqlText + " where " + parms;
		}
		// The second log line makes its own getList call, so the query runs once for the log and
		// again for the returned list.
		LogUtils.logInfo("wave", "_SqlText:" + _SqlText);
		LogUtils.logInfo("wave", "list:" + getList(_SqlText, args));
		return getList(_SqlText, args);
	}

}
