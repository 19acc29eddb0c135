/*
 * Creates the live_area table and fills it from the asset within the same creation call, then
 * reads rows back as Area objects through the base class's getList, with findModel mapping each
 * cursor row. getArea builds its query by appending the caller's text, so callers pass SQL
 * fragments rather than bound values.
 */
package com.alraren.control.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alraren.control.entities.Area;
import com.alraren.control.sys.db.SQLiteDALBase;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Data access for the live_area table: provinces (level 1, parent_id 0) and their cities (level 2).
 * The table is filled on creation from the asset area.txt, one "id,parent_id,level,name" a line.
 */
public class SQLiteDALArea extends SQLiteDALBase {

	private final String TABLENAME = "live_area";

	private final String AREA_ASSET = "area.txt";

	public SQLiteDALArea(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE  TABLE " + TABLENAME + " (");
		sb.append("id INTEGER PRIMARY KEY NOT NULL ,");
		sb.append("parent_id INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("level INTEGER NOT NULL DEFAULT 1 ,");
		sb.append("name VARCHAR(45) NOT NULL");
		sb.append(") ");
		db.execSQL(sb.toString());
		// The rows are loaded from inside onCreate and onUpgrade does nothing, so area.txt is read
		// only when onCreate runs.
		initDefaultData(db);
	}

	private void initDefaultData(SQLiteDatabase db) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(getContext().getAssets()
					.open(AREA_ASSET), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.trim().split(",");
				// Lines with fewer than four fields, blank ones included, are skipped; fields
				// after the name are ignored, so a name containing a comma is cut at that comma.
				if (fields.length < 4) {
					continue;
				}
				ContentValues values = new ContentValues();
				// A non-numeric id, parent_id or level throws NumberFormatException out of
				// onCreate, since only IOException is caught here.
				values.put("id", Integer.parseInt(fields[0]));
				values.put("parent_id", Integer.parseInt(fields[1]));
				values.put("level", Integer.parseInt(fields[2]));
				values.put("name", fields[3]);
				// insert returns -1 instead of throwing when an id is repeated, so the first row
				// with that id is kept.
				db.insert(TABLENAME, null, values);
			}
		} catch (IOException e) {
			// A missing or unreadable asset is only logged, and the rows inserted before the error
			// stay.
			LogUtils.logError("SQLiteDALArea", "initDefaultData:" + e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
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
		Area area = null;
		if (!ControlUtils.isNull(cursor)) {
			area = new Area(cursor.getInt(cursor.getColumnIndex("id")),
					cursor.getString(cursor.getColumnIndex("name")),
					cursor.getInt(cursor.getColumnIndex("parent_id")));
		}
		return area;
	}

	/**
	 * where is appended after "where 1=1", so it starts with AND; an empty one gives every area.
	 */
	@SuppressWarnings("unchecked")
	public List<Area> getArea(String where) {
		// The "1=1" lets a fragment be appended as it is; "and parent_id = 5" selects the cities
		// of province 5.
		String sql = "select * from " + TABLENAME + " where 1=1 ";
		if (!ControlUtils.isEmptyString(where)) {
			sql += where;
		}
		return getList(sql);
	}
}
