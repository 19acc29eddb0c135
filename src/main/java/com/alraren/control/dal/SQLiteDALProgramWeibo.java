/*
 * Keeps microblog posts linked to programs in a SQLite table and maps them to ProgramWeibo
 * objects. createParms converts an entity into ContentValues for insert and update, and findModel
 * reads one cursor row into an entity. getListByWhere applies the same column mapping to every row
 * of a sorted, limited query. The string-based query, delete and update methods splice the
 * caller's text directly into SQL, so that text must be well-formed.
 */
package com.alraren.control.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alraren.control.entities.ProgramWeibo;
import com.alraren.control.sys.db.SQLiteDALBase;
import com.alraren.control.sys.util.ControlUtils;

import java.util.ArrayList;
import java.util.List;

public class SQLiteDALProgramWeibo extends SQLiteDALBase {

	public SQLiteDALProgramWeibo(Context context) {
		super(context);
	}

	private final String TABLENAME = "program_weibo";

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		// Every topic column except topic_type is free text, so topic_id and topic_time are stored
		// and compared as strings. topic_type and program_id default to 0.
		sb.append("CREATE  TABLE "+TABLENAME +" (");
		sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,");
		sb.append("topic_id  VARCHAR(50) ,");
		sb.append("topic_uid VARCHAR(50) , ");
		sb.append("topic_uname VARCHAR(20),");
		sb.append("topic_img VARCHAR(50), ");
		sb.append("topic_content VARCHAR(150), ");
		sb.append("topic_time VARCHAR(20),");
		sb.append("topic_from VARCHAR(20),");
		sb.append("topic_type INTEGER DEFAULT 0,");
		sb.append("original_pic VARCHAR(50),");
		sb.append("middle_pic VARCHAR(50),");
		sb.append("thumbnail_pic VARCHAR(50),");
		sb.append("program_id INTEGER  DEFAULT 0 ");
		sb.append(") ");
		db.execSQL(sb .toString());
	}

	@SuppressWarnings("unused")
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected String[] getTableNameAndPK() {
		return new String[] { TABLENAME, "id" };
	}

	
	/**
	 * 创建Parms
	 * 
	 * @param c
	 * @return
	 */
	public ContentValues createParms(ProgramWeibo c) {
		// The id column is left out, so insert always lets AUTOINCREMENT pick a new id and updates
		// never change it. The other twelve columns are always written.
		ContentValues values = new ContentValues();
		values.put("topic_id", c.getTopicId());
		values.put("topic_uid", c.getUserId());
		values.put("topic_uname", c.getUserName());
		values.put("topic_img", c.getTopicImg());
		values.put("topic_content", c.getTopicContent());
		values.put("topic_time", c.getTopicTime());
		values.put("topic_from", c.getTopicFrom());
		values.put("topic_type", c.getTopicType());
		values.put("original_pic", c.getOriginalPic());
		values.put("middle_pic", c.getMiddlePic());
		values.put("thumbnail_pic", c.getThumbnailPic());
		values.put("program_id", c.getProgramId());
		return values;
	}
	@Override
	protected Object findModel(Cursor cursor) {
		ProgramWeibo e = null;
		if(!ControlUtils.isNull(cursor)){
			e = new ProgramWeibo();
			// Unlike createParms, the read side includes id, so an entity loaded here carries its
			// row id.
			e .setId(cursor.getInt(cursor .getColumnIndex("id")));
			e .setTopicId(cursor.getString(cursor .getColumnIndex("topic_id")));
			e .setUserId(cursor.getString(cursor .getColumnIndex("topic_uid")));
			e .setProgramId(cursor.getInt(cursor .getColumnIndex("program_id")));
			e .setUserName(cursor.getString(cursor .getColumnIndex("topic_uname")));
			e .setTopicContent(cursor.getString(cursor .getColumnIndex("topic_content")));
			e .setTopicTime(cursor.getString(cursor .getColumnIndex("topic_time")));
			e .setTopicImg(cursor.getString(cursor .getColumnIndex("topic_img")));
			e .setTopicType(cursor.getInt(cursor .getColumnIndex("topic_type")));
			e .setTopicFrom(cursor.getString(cursor .getColumnIndex("topic_from")));
			e .setOriginalPic(cursor.getString(cursor .getColumnIndex("original_pic")));
			e .setMiddlePic(cursor.getString(cursor .getColumnIndex("middle_pic")));
			e .setThumbnailPic(cursor.getString(cursor .getColumnIndex("thumbnail_pic")));
		}
		return e;
	}
	
	/**
	 * 插入一条微博记录
	 * @param c
	 * @return
	 */
	public boolean insertProgramWeibo(ProgramWeibo c ){
		ContentValues values = createParms(c);
		long rowId = getDataBase().insert(getTableNameAndPK()[0], null, values);
		// The rowid from insert, or -1 on failure, is cast to int and stored on c either way. Only
		// a positive rowid gives true.
		c .setId((int) rowId);
		return rowId > 0;
	}

	/**
	 * 删除一条微博记录
	 * @param whereSql
	 * @return
	 */
	public boolean deleteProgramWeibo(String whereSql) {
		return super.delete(getTableNameAndPK()[0], whereSql);
	}
	
	/**
	 * 更新一条微博记录
	 * @param whereSql
	 * @param c
	 * @return
	 */
	public boolean updateProgramWeibo(String whereSql, ProgramWeibo c) {
		// Because createParms writes every column except id, an update from an entity overwrites
		// all twelve fields of each row matching whereSql.
		ContentValues values = createParms(c);
		return getDataBase().update(getTableNameAndPK()[0], values, whereSql,
				null) > 0;
	}
	/**
	 * 更新一条微博记录
	 * @param whereSql
	 * @param values
	 * @return
	 */
	public boolean updateProgramWeibo(String whereSql, ContentValues values) {
		return getDataBase().update(TABLENAME, values, whereSql, null) > 0;
	}
   
	/**
	 * 
	 * ListWeiboInfo
	 * 
	 **/
	public List<ProgramWeibo> getProgramWeibo(String parm) {
		// Conditions are appended after "WHERE 1=1 ", so parm should start with "and". For
		// example, "and program_id=2" yields "SELECT * FROM program_weibo WHERE 1=1 and
		// program_id=2", and an empty parm returns every row.
		String sql = "SELECT * FROM " + TABLENAME + " WHERE 1=1 ";
		if (!ControlUtils.isEmptyString(parm)) {
			sql += parm;
		}
		return getList(sql);
	}
	
	public List<ProgramWeibo> getListByWhere(String limit,
			String selection, String[] selectionArgs) {
		List<ProgramWeibo> infoList = new ArrayList<ProgramWeibo>();
		// Rows are sorted by topic_time, then topic_id, both descending and both compared as text.
		// limit is SQLite LIMIT text such as "20", and selection may use "?" placeholders filled
		// from selectionArgs.
		Cursor cursor = getDataBase().query(TABLENAME, null, selection,
				selectionArgs, null, null, " topic_time desc , topic_id desc  ", limit);
		while (cursor != null && cursor.moveToNext()) {
			ProgramWeibo e = new ProgramWeibo();
			e .setId(cursor.getInt(cursor .getColumnIndex("id")));
			e .setTopicId(cursor.getString(cursor .getColumnIndex("topic_id")));
			e .setUserId(cursor.getString(cursor .getColumnIndex("topic_uid")));
			e .setProgramId(cursor.getInt(cursor .getColumnIndex("program_id")));
			e .setUserName(cursor.getString(cursor .getColumnIndex("topic_uname")));
			e .setTopicContent(cursor.getString(cursor .getColumnIndex("topic_content")));
			e .setTopicTime(cursor.getString(cursor .getColumnIndex("topic_time")));
			e .setTopicImg(cursor.getString(cursor .getColumnIndex("topic_img")));
			e .setTopicType(cursor.getInt(cursor .getColumnIndex("topic_type")));
			e .setTopicFrom(cursor.getString(cursor .getColumnIndex("topic_from")));
			e .setOriginalPic(cursor.getString(cursor .getColumnIndex("original_pic")));
			e .setMiddlePic(cursor.getString(cursor .getColumnIndex("middle_pic")));
			e .setThumbnailPic(cursor.getString(cursor .getColumnIndex("thumbnail_pic")));
			infoList.add(e);
		}
		// Closing the cursor here releases it once all rows have been copied into the list.
		cursor.close();
		return infoList;
	}

}
