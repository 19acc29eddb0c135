/*
 * Maps RemoteControl objects to rows of the live_device SQLite table and back, on top of
 * SQLiteDALBase. onCreate builds the table. createParms turns a model into ContentValues for
 * inserts and updates, and findModel turns a cursor row back into a model, so the two must use the
 * same column names. getTableNameAndPK supplies the table name that the insert, update and delete
 * methods use, and names device_id as the key. Only version-2 records keep their command set as
 * JSON in the rccommand column; for every other version that column holds an empty string.
 */
package com.alraren.control.ctrl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.airv2.RcCommand;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.db.SQLiteDALBase;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;

public class SQLiteDALRemoteControl extends SQLiteDALBase {

	/**
	 * Table name used by every statement in this class, either directly or through
	 * getTableNameAndPK()[0].
	 */
	private String TABLENAME = "live_device";

	public SQLiteDALRemoteControl(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Square brackets are SQLite's quoting for column names. Several defaults here match the
		// fallbacks in createParms: uid 0, remote_id 0 and be_rc_type 1.
		StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append("\t");
		sbBuilder.append(" CREATE  TABLE ");
		sbBuilder.append(TABLENAME);
		sbBuilder.append("( ");
		sbBuilder.append("    [id]  INTEGER  PRIMARY KEY AUTOINCREMENT ");
		sbBuilder.append("   ,[device_id] [varchar(32)] NOT NULL DEFAULT '' ");
		sbBuilder.append("	 ,[show_name] varchar(125) NOT NULL");
		sbBuilder.append("	 ,[cn_name] varchar(100) NOT NULL");
		sbBuilder.append("	 ,[en_name] VARCHAR(100)  ");
		sbBuilder.append("   ,[device_name] VARCHAR(20) ");
		sbBuilder.append("	 ,[device_model] VARCHAR(20) ");
		sbBuilder.append("	 ,[device_type]  VARCHAR(45) ");
		sbBuilder.append("	 ,[control_model] VARCHAR(20)");
		sbBuilder.append("	 ,[device_desc] VARCHAR(50) ");

		sbBuilder.append("	 ,[uid] integer NULL DEFAULT 0  ");
		sbBuilder.append("	 ,[remote_id] INTEGER  DEFAULT 0 ");
		sbBuilder.append("	 ,[be_rc_type] INTEGER  DEFAULT 1 ");
		sbBuilder.append("	 ,[server_deviceid] varchar(32) DEFAULT '' ");
		sbBuilder.append("	 ,[source] varchar(1) DEFAULT 'Y' ");
		sbBuilder.append("	 ,[conn_type] text DEFAULT '' ");
		sbBuilder.append("	 ,[device_addr] text DEFAULT '' ");
		sbBuilder.append("	 ,[interval_time] INTEGER  DEFAULT 0 ");
		sbBuilder.append("	 ,[provider_id] text DEFAULT '' ");
		sbBuilder.append("	 ,[v] INTEGER  DEFAULT 0 ");
		sbBuilder.append("	 ,[codeset] INTEGER  DEFAULT 0 ");
		sbBuilder.append("	 ,[zip] INTEGER  DEFAULT 0 ");
		sbBuilder.append("	 ,[shared_link] text DEFAULT ''  ");
		sbBuilder.append("	 ,[encode] INTEGER  DEFAULT 0 ");
		sbBuilder.append("	 ,[ui] INTEGER  DEFAULT 0 ");
		sbBuilder.append("	 ,[one] text DEFAULT ''  ");
		sbBuilder.append("	 ,[zero] text DEFAULT ''  ");
		sbBuilder.append("	 ,[rccommand] text DEFAULT ''  ");
		sbBuilder.append("	 ,[del] INTEGER  DEFAULT 0 ");
		sbBuilder.append("\t )");
		db.execSQL(sbBuilder.toString());
	}

	/**
	 * No steps run when the database version changes, so an existing live_device table keeps
	 * whatever columns it already has.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected String[] getTableNameAndPK() {
		// Index 0 is the table name and index 1 the key column; the methods below read only index
		// 0.
		return new String[] { TABLENAME, "device_id" };
	}

	@Override
	protected Object findModel(Cursor cursor) {
		// A null cursor gives a null result rather than an empty model.
		if (ControlUtils.isNull(cursor)) {
			return null;
		}
		RemoteControl rc = new RemoteControl();
		// getColumnIndex returns -1 for a column that is absent, so the query behind this cursor
		// must return every column named here; the SELECT * in getRemoteControl does.
		rc.setId(cursor.getInt(cursor.getColumnIndex("id")));
		rc.setRcId(cursor.getString(cursor.getColumnIndex("device_id")));
		rc.setServerId(cursor.getString(cursor
				.getColumnIndex("server_deviceid")));
		rc.setRcName(cursor.getString(cursor.getColumnIndex("show_name")));
		rc.setRcNameCH(cursor.getString(cursor.getColumnIndex("cn_name")));
		rc.setRcNameEN(cursor.getString(cursor.getColumnIndex("en_name")));
		rc.setRcSBName(cursor.getString(cursor.getColumnIndex("device_name")));
		rc.setRcSBModel(cursor.getString(cursor
				.getColumnIndex("control_model")));
		rc.setRcSBType(cursor.getString(cursor.getColumnIndex("device_type")));
		rc.setRcModel(cursor.getString(cursor.getColumnIndex("device_model")));
		rc.setRcDescription(cursor.getString(cursor
				.getColumnIndex("device_desc")));
		rc.setRcUserID(cursor.getInt(cursor.getColumnIndex("uid")));
		rc.setRcRemoteId(cursor.getInt(cursor.getColumnIndex("remote_id")));
		rc.setRcType(cursor.getInt(cursor.getColumnIndex("be_rc_type")));
		rc.setSource(cursor.getString(cursor.getColumnIndex("source")));
		rc.setConnType(cursor.getString(cursor.getColumnIndex("conn_type")));
		rc.setDeviceAddr(cursor.getString(cursor.getColumnIndex("device_addr")));
		rc.setIntervalTime(cursor.getInt(cursor.getColumnIndex("interval_time")));
		rc.setProvider(cursor.getString(cursor.getColumnIndex("provider_id")));
		rc.setCodeset(cursor.getInt(cursor.getColumnIndex("codeset")));
		rc.setVersion(cursor.getInt(cursor.getColumnIndex("v")));
		rc.setZip(cursor.getInt(cursor.getColumnIndex("zip")));
		rc.setSharedLink(cursor.getString(cursor.getColumnIndex("shared_link")));
		rc.setEncode(cursor.getInt(cursor.getColumnIndex("encode")));
		rc.setUi(cursor.getInt(cursor.getColumnIndex("ui")));
		rc.setZero(cursor.getString(cursor.getColumnIndex("zero")));
		rc.setOne(cursor.getString(cursor.getColumnIndex("one")));
		rc.setDelete(cursor.getInt(cursor.getColumnIndex("del")));
		// Keys default to an empty string, and only rows with v == 2 parse rccommand into an
		// RcCommand, as createParms writes JSON only for version 2. For example, a row with v = 1
		// gets keys "" even if rccommand holds text.
		rc.setKeys("");
		if(rc.getVersion()==2){
			rc.setKeys(JsonUtils.fromJson(cursor.getString(cursor.getColumnIndex("rccommand")), RcCommand.class));
		}
		return rc;
	}

	/**
	 * Builds the values for insert and update. The id column is left out so that SQLite's
	 * AUTOINCREMENT assigns it.
	 */
	public ContentValues createParms(RemoteControl rc) {
		ContentValues values = new ContentValues();
		values.put("device_id", rc.getRcId());
		values.put("server_deviceid", rc.getServerId());
		values.put("show_name", rc.getRcName());
		values.put("cn_name", rc.getRcNameCH());
		values.put("en_name", rc.getRcNameEN());
		values.put("device_name", rc.getRcSBName());
		values.put("device_model", rc.getRcModel());
		values.put("device_type", rc.getRcSBType());
		values.put("control_model", rc.getRcSBModel());
		values.put("device_desc", rc.getRcDescription());
		// A null user id or remote id is stored as 0, and a null rc type as 1, the same values as
		// the column defaults.
		values.put("uid", ControlUtils.isNull(rc.getRcUserID()) ? 0 : rc.getRcUserID());
		values.put("remote_id", ControlUtils.isNull(rc.getRcRemoteId()) ? 0 : rc.getRcRemoteId());
		values.put("be_rc_type", ControlUtils.isNull(rc.getRcType()) ? 1 : rc.getRcType());
		values.put("source",rc.getSource());
		values.put("conn_type",rc.getConnType());
		values.put("device_addr",rc.getDeviceAddr());
		values.put("interval_time",rc.getIntervalTime());
		values.put("provider_id",rc.getProvider());
		values.put("v",rc.getVersion());
		values.put("codeset",rc.getCodeset());
		values.put("zip",rc.getZip());
		values.put("shared_link",rc.getSharedLink());
		values.put("encode",rc.getEncode());
		values.put("ui",rc.getUi());
		values.put("zero",rc.getZero());
		values.put("one",rc.getOne());
		values.put("del",rc.getDelete());
		// rccommand is first set to "", so an update of a non-version-2 record clears any stored
		// JSON. For version 2, a later put on the same key replaces it; if serialisation throws
		// JSONException, the stack trace is printed and "" remains.
		values.put("rccommand","");
		if (rc.getVersion() == 2){
			try {
				values.put("rccommand",JsonUtils.toJson(rc.getRcCommand(RcCommand.class)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return values;
	}

    /**
     * When isOld is true, a new 32-character id (a 36-character UUID minus its four hyphens)
     * replaces rc's id, which fits device_id's varchar(32); otherwise the caller's id is kept.
     * Returns the same rc on success and null when insert returns -1 (failure) or 0.
     */
    public RemoteControl insertRemoteControl(RemoteControl rc,String device_id,boolean isOld) {
		if(isOld)rc.setRcId(UUID.randomUUID().toString().replaceAll("-", ""));
		ContentValues values = createParms(rc);
		long Id = getDataBase()
				.insert(getTableNameAndPK()[0], null, values);
		return Id <= 0 ? null : rc;
	}

	/**
	 * Always overwrites rc's id with a newly generated 32-character id before inserting, so any id
	 * the caller set is discarded. SQLiteDatabase.insert returns -1 on error, which gives false.
	 */
	public boolean insertRemoteControl(RemoteControl rc) {
		rc.setRcId(UUID.randomUUID().toString().replaceAll("-", ""));
		ContentValues values = createParms(rc);
		long Id = getDataBase()
				.insert(getTableNameAndPK()[0], null, values);
		if (Id <= 0)
			return false;
		return true;
	}

	/**
	 * Parms is passed unchanged to the base-class delete, together with this table's name.
	 */
	public boolean deleteRemoteControl(String Parms) {
		return delete(getTableNameAndPK()[0], Parms);
	}

	/**
	 * parms is the WHERE clause without the keyword and has no bind arguments. Every column from
	 * createParms is written, so each field of rc replaces the stored value. Returns true when at
	 * least one row changed.
	 */
	public boolean updateRemoteControl(String parms, RemoteControl rc) {
		ContentValues values = createParms(rc);
		return getDataBase().update(getTableNameAndPK()[0], values,
				parms, null) > 0;
	}

	/**
	 * Writes only the columns present in values, for partial updates such as the one from
	 * SQLiteDALRemoteControlData.createParmsUpdateUpload.
	 */
	public boolean updateRemoteControl(String parms, ContentValues values) {
		return getDataBase().update(TABLENAME, values, parms, null) > 0;
	}

	/**
	 * Unlike getRemoteControlData, parms is appended after "where 1=1 ", so it must begin with a
	 * connective. For example, "and device_id='abc'" gives "SELECT * FROM live_device where 1=1
	 * and device_id='abc'". Empty parms return every row.
	 */
	public List<RemoteControl> getRemoteControl(String parms) {
		StringBuilder sb = new StringBuilder("SELECT * FROM ").append(TABLENAME);
		if (!ControlUtils.isEmptyString(parms)) {
			sb.append(" where 1=1 ").append(parms);
		}
		return getList(sb.toString());
	}


}
