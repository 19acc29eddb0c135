/*
 * Stores program-channel records in a SQLite table and maps them to and from ProgramChannel
 * objects. onCreate defines the columns. createParms turns an entity into ContentValues for insert
 * and update, and findModel overrides the base hook that reads one cursor row back into an entity.
 * Queries are built as raw SQL strings from caller-supplied where text, so every where argument
 * must already be valid SQL.
 */
package com.alraren.control.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alraren.control.entities.ProgramChannel;
import com.alraren.control.sys.db.SQLiteDALBase;
import com.alraren.control.sys.util.ControlUtils;

import java.util.List;

public class SQLiteDALProgramChannel extends SQLiteDALBase  {

	/**
	 * Table name shared by onCreate, the queries and getTableNameAndPK; the write methods read it
	 * from element 0 of that array.
	 */
	private String TABLE_NAME = "program_channel";
	public SQLiteDALProgramChannel(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is assigned by AUTOINCREMENT, and pid, cid and status default to 0 when an insert
		// leaves them out.
		String sql = "	 CREATE  TABLE "+TABLE_NAME+"(";
		sql += " id INTEGER PRIMARY KEY AUTOINCREMENT "//ID
				+",pid INTEGER NOT NULL DEFAULT 0 "
				+",cid INTEGER NOT NULL DEFAULT 0 "
				+",cname VARCHAR(45) NULL DEFAULT NULL"
				+",time text DEFAULT '' "
				+",img_url text NULL DEFAULT '' "
				+",live_url text NULL DEFAULT '' "
				+",status INTEGER NOT NULL DEFAULT 0"
				+") ";
		db.execSQL(sql);
	}

	@SuppressWarnings("unused")
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected String[] getTableNameAndPK() {
		return new String[] { TABLE_NAME, "id" };
	}

	@Override
	protected Object findModel(Cursor cursor) {
		ProgramChannel e = null;
		if(!ControlUtils.isNull(cursor)){
			e = new ProgramChannel();
			e .setId(cursor.getInt(cursor .getColumnIndex("id")));
			e .setPid(cursor.getInt(cursor .getColumnIndex("pid")));
			e .setCid(cursor.getInt(cursor .getColumnIndex("cid")));
			e .setCname(cursor.getString(cursor .getColumnIndex("cname")));
			e .setTime(cursor.getString(cursor .getColumnIndex("time")));
			e .setImgUrl(cursor.getString(cursor .getColumnIndex("img_url")));
			e .setLiveUrl(cursor.getString(cursor .getColumnIndex("live_url")));
			e .setStatus(cursor.getInt(cursor .getColumnIndex("status")));
		}
		return e;
	}
	
	/**
	 * 创建Parms
	 * 
	 * @param c
	 * @return
	 */
	public ContentValues createParms(ProgramChannel c) {
		ContentValues values = new ContentValues();
		// An id of 0 or less is left out so that SQLite assigns one on insert. A positive id is
		// written as well, and that also happens on update.
		if(c .getId()>0 ){
			values .put("id", c .getId());
		}
		values .put("pid", c .getPid());
		values .put("cid", c .getCid());
		values .put("cname", c .getCname());
		values .put("time", c .getTime());
		values .put("img_url", c .getImgUrl());
		values .put("live_url", c .getLiveUrl());
		values .put("status", c .getStatus());
		return values;
	}
	public boolean insertProgramChannel(ProgramChannel c ){
		ContentValues values = createParms(c);
		long rowId = getDataBase().insert(getTableNameAndPK()[0], null, values);
		// insert returns the new rowid, or -1 on failure. Only a new rowid is cast to int and
		// stored on c.
		if(rowId > 0)
			c .setId((int) rowId);
		return rowId > 0;
	}
	public boolean deleteProgramChannel(String whereSql) {
		return super.delete(getTableNameAndPK()[0], whereSql);
	}
	
	public boolean updateProgramChannel(String whereSql, ProgramChannel c) {
		ContentValues values = createParms(c);
		return getDataBase().update(getTableNameAndPK()[0], values, whereSql,
				null) > 0;
	}
	
	public boolean updateProgramChannel(String whereSql, ContentValues values) {
		return getDataBase().update(TABLE_NAME, values, whereSql, null) > 0;
	}
	/**
	 * 删除频道信息
	 * @param pc
	 * @return
	 */
	public boolean deleteProgramChannel(ProgramChannel pc){
		if(!ControlUtils.isNull(pc))
			return deleteProgramChannel(" and id = "+pc .getId());
		return false;
	}
	/**
	 * Builds the clause " pid=<pid>", for example " pid=7", and returns every channel row for that
	 * program.
	 */
	public List<ProgramChannel> getListChannelByPID(int pid){
		String sql = " pid="+pid;
		return getListChannel(sql);
	}
	/**
	 * A non-empty where is appended after " where ", so it may also carry an order by clause, as
	 * getProgramChannel does.
	 */
	public List<ProgramChannel> getListChannel(String where){
		String sql = " select * from "+TABLE_NAME;
		if(!ControlUtils.isEmptyString(where))
			sql +=" where "+where;
		return getList(sql);
	}
	/**
	 * 查询节目的最新的频道节目
	 * @param pid
	 * @return
	 */
	public ProgramChannel getProgramChannel(int pid){
		// For pid 3 this builds "select * from program_channel where  pid=3 order by time desc ;".
		// Because time is a text column, the first row is the one whose time string sorts last.
		// null is returned when no row has that pid.
		String sql = " pid="+pid+" order by time desc ;";
		List<ProgramChannel> list = getListChannel(sql);
		if(!ControlUtils .isEmptyList(list)){
			return list .get(0);
		}
		return null;
	}
}
