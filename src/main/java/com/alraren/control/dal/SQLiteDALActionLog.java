package com.alraren.control.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.alraren.control.statistics.ActionLog;
import com.alraren.control.sys.db.SQLiteDALBase;

import java.util.List;

/**
 * Data access for the action_log table: user actions kept until they are uploaded
 * (ActionLogManager stores them, StatisticsImpl uploads and removes them).
 */
public class SQLiteDALActionLog extends SQLiteDALBase {

	private final String TABLENAME = "action_log";

	public SQLiteDALActionLog(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE  TABLE " + TABLENAME + " (");
		sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,");
		sb.append("page VARCHAR(50), ");
		sb.append("action VARCHAR(50), ");
		sb.append("detail TEXT, ");
		sb.append("label VARCHAR(50), ");
		sb.append("time VARCHAR(20)");
		sb.append(") ");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected String[] getTableNameAndPK() {
		return new String[] { TABLENAME, "id" };
	}

	@Override
	protected Object findModel(Cursor cursor) {
		ActionLog log = new ActionLog();
		log.setPage(cursor.getString(cursor.getColumnIndex("page")));
		log.setAction(cursor.getString(cursor.getColumnIndex("action")));
		log.setDetail(cursor.getString(cursor.getColumnIndex("detail")));
		log.setLabel(cursor.getString(cursor.getColumnIndex("label")));
		log.setTime(cursor.getString(cursor.getColumnIndex("time")));
		return log;
	}

	public void insertActionLog(ActionLog log) {
		ContentValues values = new ContentValues();
		values.put("page", log.getPage());
		values.put("action", log.getAction());
		values.put("detail", log.getDetail());
		values.put("label", log.getLabel());
		values.put("time", log.getTime());
		getDataBase().insert(TABLENAME, null, values);
	}

	/** Row id of the newest stored log; 0 when there is none. */
	public long getLastId() {
		return DatabaseUtils.longForQuery(getDataBase(), "SELECT IFNULL(MAX(id), 0) FROM " + TABLENAME, null);
	}

	/** The logs stored up to the given row id, oldest first. */
	@SuppressWarnings("unchecked")
	public List<ActionLog> getActionLogs(long lastId) {
		return getList("SELECT * FROM " + TABLENAME + " WHERE id <= ? ORDER BY id", String.valueOf(lastId));
	}

	/** Removes the logs stored up to the given row id (those uploaded). */
	public void deleteActionLogs(long lastId) {
		getDataBase().delete(TABLENAME, "id <= ?", new String[] { String.valueOf(lastId) });
	}
}
