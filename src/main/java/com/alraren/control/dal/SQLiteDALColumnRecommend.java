/*
 * Stores the server's recommended columns in SQLite and reads them back. createParms flattens an
 * entity into column values, with Gson turning the cover list into JSON through imgsType.
 * findModel rebuilds the entity from a row and parses that JSON back. An insert copies the new row
 * id into the entity, so later updates and deletes can pick its row by id. The reads take a raw
 * SQL tail for filtering and ordering.
 */
package com.alraren.control.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.alraren.control.entities.ChannelNowPlay;
import com.alraren.control.entities.RecommendPlayProgramInfo;
import com.alraren.control.sys.db.SQLiteDALBase;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.util.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Data access for the ColumnRecommend table: the recommended columns of the home grid. id is the
 * entity's recordId; curr_column_imgs holds the cover list as JSON. tag_id is a comma list and is
 * kept as '' when the column has none, which the lists filter on.
 */
public class SQLiteDALColumnRecommend extends SQLiteDALBase {

	private final String TABLENAME = "ColumnRecommend";

	/**
	 * Gson type token for List<ChannelNowPlay>. It keeps the element type, so the items parse as
	 * ChannelNowPlay and not as maps. It is used in both directions, so the stored JSON reads back
	 * the same way.
	 */
	private final Type imgsType = new TypeToken<List<ChannelNowPlay>>() {
	}.getType();

	public SQLiteDALColumnRecommend(Context context) {
		super(context);
	}

	/**
	 * Text columns default to '' and ints to 0. id is the autoincrement key that
	 * insertColumnRecommend hands back as recordId.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE  TABLE " + TABLENAME + " (");
		sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,");
		sb.append("display INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("channel_id INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("pid INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("lanmu_name TEXT DEFAULT '' ,");
		sb.append("curr_column_name TEXT DEFAULT '' ,");
		sb.append("curr_column_time TEXT DEFAULT '' ,");
		sb.append("curr_column_imgs TEXT DEFAULT '' ,");
		sb.append("play_date TEXT DEFAULT '' ,");
		sb.append("news_type INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("cat_id INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("tag_id TEXT DEFAULT '' ,");
		sb.append("datetime TEXT DEFAULT ''");
		sb.append(") ");
		db.execSQL(sb.toString());
	}

	/**
	 * Does nothing on a version change, so an existing table keeps the columns it already has.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected String[] getTableNameAndPK() {
		return new String[] { TABLENAME, "id" };
	}

	/**
	 * Gives null for a null cursor. An empty curr_column_imgs leaves the cover list null. So does
	 * JSON that fails to parse: the error is logged, and the other fields still load.
	 */
	@Override
	protected Object findModel(Cursor cursor) {
		RecommendPlayProgramInfo r = null;
		if (!ControlUtils.isNull(cursor)) {
			r = new RecommendPlayProgramInfo();
			r.setRecordId(cursor.getInt(cursor.getColumnIndex("id")));
			r.setDisplay(cursor.getInt(cursor.getColumnIndex("display")));
			r.setChannelId(cursor.getInt(cursor.getColumnIndex("channel_id")));
			r.setPid(cursor.getInt(cursor.getColumnIndex("pid")));
			r.setLanmuName(cursor.getString(cursor.getColumnIndex("lanmu_name")));
			r.setCurrColumnName(cursor.getString(cursor.getColumnIndex("curr_column_name")));
			r.setCurrColumnTime(cursor.getString(cursor.getColumnIndex("curr_column_time")));
			String imgs = cursor.getString(cursor.getColumnIndex("curr_column_imgs"));
			if (!ControlUtils.isEmptyString(imgs)) {
				try {
					List<ChannelNowPlay> nowPlays = JsonUtils.fromJson(imgs, imgsType);
					r.setCurrColumnImgs(nowPlays);
				} catch (JsonSyntaxException e) {
					LogUtils.logError("SQLiteDALColumnRecommend", "curr_column_imgs:" + e.getMessage());
				}
			}
			r.setPlayDate(cursor.getString(cursor.getColumnIndex("play_date")));
			r.setNewsType(cursor.getInt(cursor.getColumnIndex("news_type")));
			r.setCatId(cursor.getInt(cursor.getColumnIndex("cat_id")));
			r.setTagId(cursor.getString(cursor.getColumnIndex("tag_id")));
			r.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
		}
		return r;
	}

	/**
	 * Every column but id.
	 */
	public ContentValues createParms(RecommendPlayProgramInfo r) {
		// A null cover list is stored as '' rather than as JSON, so findModel skips parsing it.
		// Null tag_id and datetime are also stored as ''.
		ContentValues values = new ContentValues();
		values.put("display", r.getDisplay());
		values.put("channel_id", r.getChannelId());
		values.put("pid", r.getPid());
		values.put("lanmu_name", r.getLanmuName());
		values.put("curr_column_name", r.getCurrColumnName());
		values.put("curr_column_time", r.getCurrColumnTime());
		values.put("curr_column_imgs", r.getCurrColumnImgs() == null ? ""
				: JsonUtils.toJsonWithType(r.getCurrColumnImgs(), imgsType));
		values.put("play_date", r.getPlayDate());
		values.put("news_type", r.getNewsType());
		values.put("cat_id", r.getCatId());
		values.put("tag_id", r.getTagId() == null ? "" : r.getTagId());
		values.put("datetime", r.getDatetime() == null ? "" : r.getDatetime());
		return values;
	}

	/**
	 * The new row's id becomes r's recordId.
	 */
	public void insertColumnRecommend(RecommendPlayProgramInfo r) {
		// insert gives -1 on failure, and that -1 then becomes r's recordId.
		long rowId = getDataBase().insert(TABLENAME, null, createParms(r));
		r.setRecordId((int) rowId);
	}

	/**
	 * whereSql is a bare condition such as "id=3".
	 */
	public void updateColumnRecommend(String whereSql, RecommendPlayProgramInfo r) {
		// whereSql is spliced in with no bound arguments, and null rewrites every row. Every
		// column but id is rewritten, display included.
		getDataBase().update(TABLENAME, createParms(r), whereSql, null);
	}

	/**
	 * whereSql starts with AND (see SQLiteDALBase.delete); an empty one clears the table.
	 */
	public void deleteColumnRecommend(String whereSql) {
		// The number of rows removed is not passed back.
		super.delete(TABLENAME, whereSql);
	}

	/**
	 * filter follows the table name as given ("where ...", "order by ..."); null gives every row.
	 */
	@SuppressWarnings("unchecked")
	public List<RecommendPlayProgramInfo> getColumnRecommend(String filter) {
		// Example: filter "where display = 1 order by datetime desc" gives "select * from
		// ColumnRecommend where display = 1 order by datetime desc".
		String sql = "select * from " + TABLENAME;
		if (!ControlUtils.isEmptyString(filter)) {
			sql += " " + filter;
		}
		// The unchecked cast holds because findModel here builds RecommendPlayProgramInfo objects.
		return getList(sql);
	}
}
