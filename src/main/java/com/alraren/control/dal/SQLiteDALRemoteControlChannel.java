/*
 * Stores pairs of a device id and a channel id in a SQLite table, using the generic Selection type
 * as the entity. Its index holds the row id, name holds the device id and size holds the channel
 * id. createParms and findModel translate between those fields and the columns, and the insert,
 * update, delete and list methods build on them.
 */
package com.alraren.control.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alraren.control.entities.Selection;
import com.alraren.control.sys.db.SQLiteDALBase;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

import java.util.List;

public class SQLiteDALRemoteControlChannel extends SQLiteDALBase {
 
	public SQLiteDALRemoteControlChannel(Context context) {
		super(context);
	}
	public final String TABLE_CONTROL  = "live_channel_control";
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		// Column names are bracket-quoted, which SQLite accepts for identifiers. device_id and
		// channel_id are both NOT NULL, so an insert without a name fails.
		builder.append( "	 CREATE  TABLE "+TABLE_CONTROL+"( ");
		builder.append( "	 [id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL");
		builder.append( "	 ,[device_id] varchar(32) NOT NULL");
		builder.append( "	 ,[channel_id] INTEGER NOT NULL");
		builder.append( "	 )");
		db.execSQL(builder .toString());
		
		initDefaultData(db);
	}
	

	private void initDefaultData(SQLiteDatabase db){
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs the old and new versions; the table is left as it is.
		LogUtils .logError("db", " SQLiteDALChannelDate->onUpgrade remotecontrolChannel old:"+oldVersion+" new:"+newVersion);
	}

	@Override
	protected String[] getTableNameAndPK() {
		return new String[] { TABLE_CONTROL, "id" };
	}

	@Override
	protected Object findModel(Cursor cursor) {
		Selection c = null;
		if(!ControlUtils.isNull(cursor)){
			c = new Selection();
			c.setIndex(cursor.getInt(cursor .getColumnIndex("id")));
			c.setName(cursor.getString(cursor .getColumnIndex("device_id")));
			c. setSize (cursor.getInt(cursor .getColumnIndex("channel_id")));
		}
		return c;
	}

	/**
	 * 创建Parms
	 */
	public ContentValues createParms(Selection c) {
		// Only name and size are written. index is left out, so the id comes from AUTOINCREMENT on
		// insert and stays unchanged on update.
		ContentValues values = new ContentValues();
		values .put("device_id", c .getName());
		values .put("channel_id", c .getSize());
		return values;
	}
	/**
	 * 插入
	 * @param c
	 * @return
	 */
	public Selection insertRemoteControlChannel(Selection c,String creationData ){
		ContentValues values = createParms(c);
		long rowId = getDataBase().insert(getTableNameAndPK()[0], null, values);
		// The rowid, or -1 on failure, is cast to int and stored as the index. This overload
		// returns c itself, so callers detect failure by an index of -1.
		c .setIndex((int) rowId );
		return c;
	}
	
	 
	public boolean insertRemoteControlChannel(Selection c ){
		ContentValues values = createParms(c);
		long rowId = getDataBase().insert(getTableNameAndPK()[0], null, values);
		c .setIndex((int) rowId );
		return rowId > 0;
	}


	public boolean deleteRemoteControlChannel(String whereSql) {
		return super.delete(getTableNameAndPK()[0], whereSql);
	}
	public boolean updateRemoteControlChannel(String whereSql, Selection c) {
		ContentValues values = createParms(c);
		return getDataBase().update(getTableNameAndPK()[0], values, whereSql,
				null) > 0;
	}

	public boolean updateRemoteControlChannel(String whereSql, ContentValues values) {
		return getDataBase().update(TABLE_CONTROL, values, whereSql, null) > 0;
	}
 
	
	public List<Selection> getListRemoteControlChannel(String parm) {
		// parm is appended after "WHERE 1=1 ", so for example "and device_id='abc'" selects one
		// device's rows.
		String sql = "SELECT * FROM " + TABLE_CONTROL+ " WHERE 1=1 ";
		if (!ControlUtils.isEmptyString(parm)) {
			sql += parm;
		}
		return getList(sql);
	}
	

}
