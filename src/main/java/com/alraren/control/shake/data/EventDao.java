/*
 * Defines the SQLite table that stores interactive events and converts between its rows and Event
 * objects. It provides insert, a bulk status reset, update by id and query with a caller-supplied
 * SQL suffix. findModel overrides the base class's row-mapping hook: it turns the current cursor
 * row into an Event, and getList presumably relies on it. queryEvents appends its argument
 * directly after "SELECT * FROM live_event", so callers write the whole clause, including a
 * leading space.
 */
package com.alraren.control.shake.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alraren.control.shake.model.Event;
import com.alraren.control.sys.db.SQLiteDALBase;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;

import java.util.List;

public class EventDao extends SQLiteDALBase {

	/**
	 * Used for the DDL, the query text and getTableNameAndPK, so all three always name the same
	 * table.
	 */
	private String tableName = "live_event";

	public EventDao(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No PRIMARY KEY or UNIQUE constraint is declared on id, so SQLite accepts duplicate ids;
		// ShakeEventService.saveEvent queries by id before deciding to insert.
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE  TABLE ");
		sb.append(tableName);
		sb.append("(");
		sb.append("id");
		sb.append(" INTEGER NOT NULL ,");
		sb.append("name");
		sb.append(" TEXT NOT NULL,");
		sb.append("url");
		sb.append(" TEXT NOT NULL,");
		sb.append("count");
		sb.append(" INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("status");
		sb.append(" INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("update_time");
		// Rows inserted without update_time get an empty string rather than NULL.
		sb.append(" TEXT  DEFAULT '' )");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	protected String[] getTableNameAndPK() {
		// Index 0 is the table name that insert and update use; index 1 names the id column.
		return new String[] { tableName, "id" };
	}

	@Override
	protected Object findModel(Cursor cursor) {
		Event model = null;
		// A null cursor yields a null model instead of an exception.
		if (!ControlUtils.isNull(cursor)) {
			model = new Event();
			model.setId(cursor.getInt(cursor.getColumnIndex("id")));
			model.setName(cursor.getString(cursor.getColumnIndex("name")));
			model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			model.setCount(cursor.getInt(cursor.getColumnIndex("count")));
			model.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
			model.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		}
		return model;
	}

	public ContentValues toContentValues(Event m) {
		ContentValues values = new ContentValues();
		values.put("id", m.getId());
		values.put("name", m.getName());
		values.put("url", m.getUrl());
		values.put("count", m.getCount());
		values.put("status", m.getStatus());
		// Insert always stamps the current time and ignores the Event's own updateTime.
		values.put("update_time", DateUtils2.nowString());
		return values;
	}

	public boolean insertEvent(Event m) {
		ContentValues initialValues = toContentValues(m);
		long insertId = getDataBase().insert(getTableNameAndPK()[0], null,
				initialValues);
		// SQLiteDatabase.insert returns -1 on failure and the new rowid otherwise, so only a
		// positive id counts as saved.
		return insertId > 0;
	}

	/**
	 * The where text is passed through unchanged; with an empty or null clause Android's update
	 * has no WHERE, so every row is set to status 0. The result is true when at least one row
	 * changed.
	 */
	public boolean resetStatus(String where) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("status", 0);
		int rows= getDataBase().update(getTableNameAndPK()[0], initialValues, where,
				null);
		return rows>0;
	}
	public boolean updateEvent(Event e) {
		ContentValues values = new ContentValues();
		values.put("name", e.getName());
		values.put("url", e.getUrl());
		values.put("count", e.getCount());
		values.put("status", e.getStatus());
		// Unlike insert, update writes the model's own updateTime, so the caller must set it;
		// incrementCount does, saveEvent keeps the stored value.
		values.put("update_time", e.getUpdateTime());
		String where = " id=" + e.getId();
		int rows = getDataBase().update(getTableNameAndPK()[0], values, where,
				null);
		return rows > 0;
	}

	public List<Event> queryEvents(String where) {
		String sql = "SELECT * FROM " + tableName;
		if (!ControlUtils.isEmptyString(where)) {
			// No separator is added: " where id = 5" gives "SELECT * FROM live_event where id =
			// 5".
			sql = sql + where;
		}
		return (List<Event>) getList(sql);
	}
}
