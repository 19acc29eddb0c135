/*
 * Keeps program comments in a SQLite table and maps them to ProgramComment objects. createParms
 * turns an entity into ContentValues for insert and update, and findModel turns one cursor row
 * back into an entity. getListByWhere applies the same mapping to a whole query, sorted newest
 * first. getProgramComment and the string-based delete and update take raw SQL fragments from the
 * caller.
 */
package com.alraren.control.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alraren.control.entities.ProgramComment;
import com.alraren.control.sys.db.SQLiteDALBase;
import com.alraren.control.sys.util.ControlUtils;

import java.util.ArrayList;
import java.util.List;

public class SQLiteDALProgramComment extends SQLiteDALBase {

	public SQLiteDALProgramComment(Context context) {
		super(context);
	}

	private final String TABLENAME = "program_comment";
	/**
	 *c_id 评论id,content 评论内容
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is AUTOINCREMENT and separate from c_id. c_id is NOT NULL, so every insert must
		// supply it.
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE  TABLE "+TABLENAME +" (");
		sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,");
		sb.append("c_id INTEGER NOT NULL ,");
		sb.append("content VARCHAR(150), ");
		sb.append("uname VARCHAR(15), ");
		sb.append("icon VARCHAR(50), ");
		sb.append("cdate VARCHAR(20),");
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
	public ContentValues createParms(ProgramComment c) {
		// The id column is never put, so inserts always get a new id from SQLite and updates leave
		// id unchanged.
		ContentValues values = new ContentValues();
		values.put("c_id", c.getCommentId());
		values.put("content", c.getContent());
		values.put("uname", c.getUserName());
		values.put("icon", c.getIcon());
		values.put("cdate", c.getCdate());
		values.put("program_id", c.getProgramId());
		return values;
	}
	@Override
	protected Object findModel(Cursor cursor) {
		// Only the listed columns are read; the row's own id column is not copied into the entity.
		ProgramComment e = null;
		if(!ControlUtils.isNull(cursor)){
			e = new ProgramComment();
			e .setCommentId(cursor.getInt(cursor .getColumnIndex("c_id")));
			e .setContent(cursor.getString(cursor .getColumnIndex("content")));
			e .setCdate(cursor.getString(cursor .getColumnIndex("cdate")));
			e .setIcon(cursor.getString(cursor .getColumnIndex("icon")));
			e .setUserName(cursor.getString(cursor .getColumnIndex("uname")));
			e .setProgramId(cursor.getInt(cursor .getColumnIndex("program_id")));
			
		}
		return e;
	}
	
	/**
	 * 插入一条评论记录
	 * @param c
	 * @return
	 */
	public boolean insertProgramComment(ProgramComment c ){
		ContentValues values = createParms(c);
		long rowId = getDataBase().insert(getTableNameAndPK()[0], null, values);
		// insert returns the new rowid, or -1 when it fails. Either value is cast to int and
		// stored as the comment id before the boolean result is computed.
		c .setCommentId((int) rowId);
		return rowId > 0;
	}

	/**
	 * 删除一条评论记录
	 * @param whereSql
	 * @return
	 */
	public boolean deleteProgramComment(String whereSql) {
		return super.delete(getTableNameAndPK()[0], whereSql);
	}
	
	/**
	 * 更新一条评论记录
	 * @param whereSql
	 * @param c
	 * @return
	 */
	public boolean updateProgramComment(String whereSql, ProgramComment c) {
		ContentValues values = createParms(c);
		return getDataBase().update(getTableNameAndPK()[0], values, whereSql,
				null) > 0;
	}
	/**
	 * 更新一条评论记录
	 * @param whereSql
	 * @param values
	 * @return
	 */
	public boolean updateProgramComment(String whereSql, ContentValues values) {
		return getDataBase().update(TABLENAME, values, whereSql, null) > 0;
	}
   
	public List<ProgramComment> getProgramComment(String parm) {
		// The leading "1=1" lets a caller append conditions that begin with "and". For example,
		// "and program_id=5 order by cdate desc" gives "SELECT * FROM program_comment WHERE 1=1
		// and program_id=5 order by cdate desc".
		String sql = "SELECT * FROM " + TABLENAME + " WHERE 1=1 ";
		if (!ControlUtils.isEmptyString(parm)) {
			sql += parm;
		}
		return getList(sql);
	}
	
	public List<ProgramComment> getListByWhere(String limit,
			String selection, String[] selectionArgs) {
		List<ProgramComment> infoList = new ArrayList<ProgramComment>();
		// selection may hold "?" placeholders, bound in order from selectionArgs, and limit is
		// passed as SQLite's LIMIT text, such as "10". Rows come back sorted by cdate, then c_id,
		// both descending. cdate is text, so dates compare as strings.
		Cursor cursor = getDataBase().query(TABLENAME, null, selection,
				selectionArgs, null, null, " cdate desc , c_id desc  ", limit);
		while (cursor != null && cursor.moveToNext()) {
			ProgramComment e = new ProgramComment();
			e .setCommentId(cursor.getInt(cursor .getColumnIndex("c_id")));
			e .setCdate(cursor.getString(cursor .getColumnIndex("cdate")));
			e .setContent(cursor.getString(cursor .getColumnIndex("content")));
			e .setIcon(cursor.getString(cursor .getColumnIndex("icon")));
			e .setUserName(cursor.getString(cursor .getColumnIndex("uname")));
			e .setProgramId(cursor.getInt(cursor .getColumnIndex("program_id")));
			infoList.add(e);
		}
		cursor.close();
		return infoList;
	}

}
