package com.alraren.control.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alraren.control.entities.AreaChannel;
import com.alraren.control.sys.db.SQLiteDALBase;
import com.alraren.control.sys.util.ControlUtils;

import java.util.List;

/**
 * Data access for the live_area_channel table: which channels a city and TV provider carry, with
 * the number sent to the remote (channel_num), the order on the edit screens (channel_sort), the
 * order in the guide (program_sort) and the comma-wrapped tag list (label, e.g. ",1,11,").
 */
public class SQLiteDALAreaChannel extends SQLiteDALBase {

	private final String TABLENAME = "live_area_channel";

	public SQLiteDALAreaChannel(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE  TABLE " + TABLENAME + " (");
		sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,");
		sb.append("area_id INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("channel_id INTEGER NOT NULL ,");
		sb.append("is_custom_channel INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("label TEXT DEFAULT '' ,");
		sb.append("provider VARCHAR(45) DEFAULT '' ,");
		sb.append("channel_num INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("channel_sort INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("program_sort INTEGER NOT NULL DEFAULT 0");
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
		AreaChannel c = null;
		if (!ControlUtils.isNull(cursor)) {
			c = new AreaChannel();
			c.setId(cursor.getInt(cursor.getColumnIndex("id")));
			c.setAreaId(cursor.getInt(cursor.getColumnIndex("area_id")));
			c.setChannelId(cursor.getInt(cursor.getColumnIndex("channel_id")));
			c.setIsCustomChannel(cursor.getInt(cursor.getColumnIndex("is_custom_channel")));
			c.setLabel(cursor.getString(cursor.getColumnIndex("label")));
			c.setProvider(cursor.getString(cursor.getColumnIndex("provider")));
			c.setControl(cursor.getInt(cursor.getColumnIndex("channel_num")));
			c.setChannelSort(cursor.getInt(cursor.getColumnIndex("channel_sort")));
			c.setSort(cursor.getInt(cursor.getColumnIndex("program_sort")));
		}
		return c;
	}

	/**
	 * Every column but id, so the same values serve insert and update.
	 */
	public ContentValues createParms(AreaChannel c) {
		ContentValues values = new ContentValues();
		values.put("area_id", c.getAreaId());
		values.put("channel_id", c.getChannelId());
		values.put("is_custom_channel", c.getIsCustomChannel());
		values.put("label", c.getLabel());
		values.put("provider", c.getProvider());
		values.put("channel_num", c.getControl());
		values.put("channel_sort", c.getChannelSort());
		values.put("program_sort", c.getSort());
		return values;
	}

	public boolean insertAreaChannel(AreaChannel c) {
		long rowId = getDataBase().insert(TABLENAME, null, createParms(c));
		c.setId((int) rowId);
		return rowId > 0;
	}

	/**
	 * whereSql starts with AND (see SQLiteDALBase.delete); an empty one clears the table.
	 */
	public boolean deleteAreaChannel(String whereSql) {
		return super.delete(TABLENAME, whereSql);
	}

	public boolean updateAreaChannel(String whereSql, AreaChannel c) {
		return updateAreaChannel(whereSql, createParms(c));
	}

	public boolean updateAreaChannel(String whereSql, ContentValues values) {
		return getDataBase().update(TABLENAME, values, whereSql, null) > 0;
	}

	/**
	 * Values that write the whole row from c: label, numbers and sort orders.
	 */
	public ContentValues updateControl(AreaChannel c) {
		return createParms(c);
	}

	/**
	 * Values that set only the remote number.
	 */
	public ContentValues updateControl(int control) {
		ContentValues values = new ContentValues();
		values.put("channel_num", control);
		return values;
	}

	/**
	 * Values that set only the edit screens' order.
	 */
	public ContentValues updateSort(int channelSort) {
		ContentValues values = new ContentValues();
		values.put("channel_sort", channelSort);
		return values;
	}

	/**
	 * A bare condition, without the "where" keyword; an empty one gives every row.
	 */
	public List<AreaChannel> getAreaChannel(String whereSql) {
		String sql = "select * from " + TABLENAME;
		if (!ControlUtils.isEmptyString(whereSql)) {
			sql += " where " + whereSql;
		}
		return getList(sql);
	}

	/**
	 * Runs a whole select whose rows are live_area_channel rows.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<AreaChannel> getList(String sql, String... args) {
		return super.getList(sql, args);
	}

	/**
	 * Highest remote number of the city and provider, 0 when it has no channel.
	 */
	public int getMaxControl(int areaId, String provider) {
		return getMax("channel_num", areaId, provider);
	}

	/**
	 * Highest edit order of the city and provider, 0 when it has no channel.
	 */
	public int getMaxSort(int areaId, String provider) {
		return getMax("channel_sort", areaId, provider);
	}

	private int getMax(String column, int areaId, String provider) {
		int max = 0;
		Cursor cursor = getDataBase().rawQuery(
				"select max(" + column + ") from " + TABLENAME + " where area_id = ? and provider = ?",
				new String[] { String.valueOf(areaId), provider == null ? "" : provider });
		try {
			if (cursor.moveToFirst()) {
				max = cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}
		return max;
	}
}
