/*
 * Keeps the app's channel list in SQLite and maps it to and from ChannelInfo. contentValueUpdate
 * turns a ChannelInfo into column values for inserts and updates. findModel turns a row back into
 * a ChannelInfo, and the selects here return those through getList. Rows are changed by channel_id
 * or by a where clause from the caller. Two raw statements drive the refresh back-off:
 * updateNoEPGByIds adds an empty try and stamps the time, and updateChannelCompareMaxHour clears
 * the count once the wait is over.
 */
package com.alraren.control.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alraren.control.AppConfig2;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.entities.ChannelNowPlay;
import com.alraren.control.services.area.AreaChannelService;
import com.alraren.control.sys.db.SQLiteDALBase;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the live_local_channel table: one row per channel the app knows, with what is
 * on now and next. play_url, play_tag and play_cat_id hold the first cover image, its tag and the
 * channel's category. update_count counts the refreshes that brought no programme; with 3 or more
 * the channel waits AppConfig2.refreshInterval seconds from update_time before it is asked again.
 */
public class SQLiteDALChannelData extends SQLiteDALBase {

	/**
	 * Table name used by the DDL, by getTableNameAndPK and by every SQL string built below.
	 */
	private final String TABLENAME = "live_local_channel";

	/**
	 * Passes the context on to SQLiteDALBase, whose getDataBase and getList the methods below use.
	 */
	public SQLiteDALChannelData(Context context) {
		super(context);
	}

	/**
	 * Text columns default to '' and numeric ones to 0, so a column that an insert leaves out
	 * still reads back as a value. channel_id has no default and must be given, which
	 * contentValueUpdate always does.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE  TABLE " + TABLENAME + " (");
		sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,");
		sb.append("channel_id INTEGER NOT NULL ,");
		sb.append("channel_name VARCHAR(45) DEFAULT '' ,");
		sb.append("channel_alias TEXT DEFAULT '' ,");
		sb.append("channel_icon TEXT DEFAULT '' ,");
		sb.append("area_id INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("control_id INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("uid INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("hot INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("progress INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("curr_column_time TEXT DEFAULT '' ,");
		sb.append("curr_column_name TEXT DEFAULT '' ,");
		sb.append("curr_duration INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("next_column_time TEXT DEFAULT '' ,");
		sb.append("next_column_name TEXT DEFAULT '' ,");
		sb.append("and_play_url TEXT DEFAULT '' ,");
		sb.append("pid INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("epg_id INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("parent_id INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("tag_id TEXT DEFAULT '' ,");
		sb.append("sort INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("isHD INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("is_custom_channel INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("channel_user_delete INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("play_url TEXT DEFAULT '' ,");
		sb.append("play_tag INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("play_cat_id INTEGER NOT NULL DEFAULT 0 ,");
		sb.append("update_time TEXT DEFAULT '' ,");
		// insertChannelInfo never sets update_count, so every newly inserted channel starts with
		// no empty refreshes.
		sb.append("update_count INTEGER NOT NULL DEFAULT 0");
		sb.append(") ");
		db.execSQL(sb.toString());
	}

	/**
	 * Does nothing on a version change, so an existing table keeps the columns it already has.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Names the table and its key column for the base class's generic helpers.
	 */
	@Override
	protected String[] getTableNameAndPK() {
		return new String[] { TABLENAME, "id" };
	}

	/**
	 * Gives null for a null cursor. The row id is not read, because channels are matched by
	 * channel_id. isHD and is_custom_channel are true only when stored as 1. The one cover kept in
	 * play_url and play_tag comes back as a one-item list, even when play_url is empty.
	 */
	@Override
	protected Object findModel(Cursor cursor) {
		ChannelInfo c = null;
		if (!ControlUtils.isNull(cursor)) {
			c = new ChannelInfo();
			c.setChannelId(cursor.getInt(cursor.getColumnIndex("channel_id")));
			c.setChannelName(cursor.getString(cursor.getColumnIndex("channel_name")));
			c.setChannelAlias(cursor.getString(cursor.getColumnIndex("channel_alias")));
			c.setIcon(cursor.getString(cursor.getColumnIndex("channel_icon")));
			c.setAreaId(cursor.getInt(cursor.getColumnIndex("area_id")));
			c.setControlId(cursor.getInt(cursor.getColumnIndex("control_id")));
			c.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			c.setHot(cursor.getInt(cursor.getColumnIndex("hot")));
			c.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
			c.setCurrColumnTime(cursor.getString(cursor.getColumnIndex("curr_column_time")));
			c.setCurrColumnName(cursor.getString(cursor.getColumnIndex("curr_column_name")));
			c.setCurrDuration(cursor.getInt(cursor.getColumnIndex("curr_duration")));
			c.setNextColumnTime(cursor.getString(cursor.getColumnIndex("next_column_time")));
			c.setNextColumnName(cursor.getString(cursor.getColumnIndex("next_column_name")));
			c.setAndPlayUrl(cursor.getString(cursor.getColumnIndex("and_play_url")));
			c.setPid(cursor.getInt(cursor.getColumnIndex("pid")));
			c.setEpgId(cursor.getInt(cursor.getColumnIndex("epg_id")));
			c.setParentId(cursor.getInt(cursor.getColumnIndex("parent_id")));
			c.setTagId(cursor.getString(cursor.getColumnIndex("tag_id")));
			c.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
			c.setIsHd(cursor.getInt(cursor.getColumnIndex("isHD")) == 1);
			c.setCustomChannel(cursor.getInt(cursor.getColumnIndex("is_custom_channel")) == 1);
			c.setChannelUserDelete(cursor.getInt(cursor.getColumnIndex("channel_user_delete")));
			// The category is stored as play_cat_id and read into catId; contentValueUpdate writes
			// it back from getCatId.
			c.setCatId(cursor.getInt(cursor.getColumnIndex("play_cat_id")));
			c.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
			c.setUpdateCount(cursor.getInt(cursor.getColumnIndex("update_count")));
			ChannelNowPlay nowPlay = new ChannelNowPlay();
			nowPlay.setImgBig(cursor.getString(cursor.getColumnIndex("play_url")));
			nowPlay.setImgTag(cursor.getInt(cursor.getColumnIndex("play_tag")));
			List<ChannelNowPlay> nowPlays = new ArrayList<ChannelNowPlay>();
			nowPlays.add(nowPlay);
			c.setCurrColumnImg(nowPlays);
		}
		return c;
	}

	/**
	 * Values of every column the channel carries; the counters update_count and
	 * channel_user_delete are kept by the table and left out.
	 */
	public ContentValues contentValueUpdate(ChannelInfo c) {
		ContentValues values = new ContentValues();
		values.put("channel_id", c.getChannelId());
		values.put("channel_name", c.getChannelName());
		values.put("channel_alias", c.getChannelAlias());
		values.put("channel_icon", c.getIcon());
		values.put("area_id", c.getAreaId());
		values.put("control_id", c.getControlId());
		values.put("uid", c.getUid());
		values.put("hot", c.getHot());
		values.put("progress", c.getProgress());
		values.put("curr_column_time", c.getCurrColumnTime());
		values.put("curr_column_name", c.getCurrColumnName());
		values.put("curr_duration", c.getCurrDuration());
		// findChannelsNeedUpdate reads an empty time as "long ago"; NULL would never match.
		values.put("next_column_time", c.getNextColumnTime() == null ? "" : c.getNextColumnTime());
		values.put("next_column_name", c.getNextColumnName());
		values.put("and_play_url", c.getAndPlayUrl());
		values.put("pid", c.getPid());
		values.put("epg_id", c.getEpgId());
		values.put("parent_id", c.getParentId());
		values.put("tag_id", c.getTagId());
		values.put("sort", c.getSort());
		// Booleans are stored as 1 or 0, to match the == 1 test in findModel.
		values.put("isHD", c.isHd() ? 1 : 0);
		values.put("is_custom_channel", c.isCustomChannel() ? 1 : 0);
		values.put("play_cat_id", c.getCatId());
		// A missing update time is stored as ''. The CASE in updateChannelCompareMaxHour then
		// counts it from 1970-01-01, which is always past the interval.
		values.put("update_time", c.getUpdateTime() == null ? "" : c.getUpdateTime());
		List<ChannelNowPlay> nowPlays = c.getCurrColumnImg();
		// Only the first cover is kept. With an empty list or a null first item, play_url and
		// play_tag are not put: an update keeps the old values and an insert gets '' and 0.
		if (!ControlUtils.isEmptyList(nowPlays) && nowPlays.get(0) != null) {
			values.put("play_url", nowPlays.get(0).getImgBig());
			values.put("play_tag", nowPlays.get(0).getImgTag());
		}
		return values;
	}

	/**
	 * Unlike an update, this also writes channel_user_delete, so a new row starts with the
	 * channel's delete flag. insert gives -1 on failure, which makes the result false. channel_id
	 * is not unique in the table, so inserting a channel that is already stored adds a second row.
	 */
	public boolean insertChannelInfo(ChannelInfo c) {
		ContentValues values = contentValueUpdate(c);
		values.put("channel_user_delete", c.getChannelUserDelete());
		return getDataBase().insert(TABLENAME, null, values) > 0;
	}

	/**
	 * Always inserts and drops the result, so calling it for a stored channel adds a row instead
	 * of changing the old one.
	 */
	public void save(ChannelInfo c) {
		insertChannelInfo(c);
	}

	/**
	 * Writes values to the row of c's channel id; gives the number of rows changed.
	 */
	public int update(ChannelInfo c, ContentValues values) {
		// The channel id goes in as a bound argument, and every row with that channel_id gets the
		// values. A result of 0 means the channel is not stored.
		return getDataBase().update(TABLENAME, values, "channel_id = ?",
				new String[] { String.valueOf(c.getChannelId()) });
	}

	/**
	 * Rewrites all the carried columns but leaves channel_user_delete and update_count alone. A
	 * refresh therefore neither undoes a user delete nor resets the back-off.
	 */
	public int update(ChannelInfo c) {
		return update(c, contentValueUpdate(c));
	}

	/**
	 * whereClause takes ? for each of whereArgs; an empty one clears the table.
	 */
	public int delete(String whereClause, String[] whereArgs) {
		// With null as the clause, SQLiteDatabase.delete removes every row and returns how many
		// rows it removed.
		return getDataBase().delete(TABLENAME,
				ControlUtils.isEmptyString(whereClause) ? null : whereClause, whereArgs);
	}

	/**
	 * where is appended after "where 1=1", so it starts with AND.
	 */
	public List<ChannelInfo> findObject(String columns, String where) {
		// Example: where " and area_id = 3" gives "select * from live_local_channel where 1=1  and
		// area_id = 3". The 1=1 keeps the SQL valid when where is empty. Both columns and where
		// are spliced in as text, with no bound arguments.
		String sql = "select " + columns + " from " + TABLENAME + " where 1=1 ";
		if (!ControlUtils.isEmptyString(where)) {
			sql += where;
		}
		return getList(sql);
	}

	/**
	 * suffix follows the table name as given: a "where ..." and/or an "order by ...".
	 */
	public List<ChannelInfo> getListChannelInfo(String suffix) {
		// Example: suffix "where hot = 1 order by sort" gives "select * from live_local_channel
		// where hot = 1 order by sort".
		String sql = "select * from " + TABLENAME;
		if (!ControlUtils.isEmptyString(suffix)) {
			sql += " " + suffix;
		}
		return getList(sql);
	}

	/**
	 * Runs a whole select whose rows carry the live_local_channel columns.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<ChannelInfo> getList(String sql, String... args) {
		// Only narrows the type that the base class returns. The unchecked cast holds because
		// findModel here builds ChannelInfo objects.
		return super.getList(sql, args);
	}

	/**
	 * Channels that waited out AppConfig2.refreshInterval after their third empty refresh start
	 * counting again.
	 */
	public void updateChannelCompareMaxHour() {
		// Example with refreshInterval "3600": a channel at count 3 stamped 10:00:00 is reset once
		// now reaches 11:00:00. An interval that does not parse becomes 0, which resets every
		// channel at 3 or more. Both times must be in a form strftime reads, such as 'yyyy-MM-dd
		// HH:mm:ss'; if either is not, strftime gives NULL and no row matches.
		getDataBase().execSQL("update " + TABLENAME + " set update_count = 0 where update_count >= 3"
				+ " and strftime('%s', ?) - strftime('%s', CASE WHEN update_time = '' THEN '1970-01-01 00:00:00'"
				+ " ELSE update_time END) >= ?",
				new Object[] { DateUtils2.nowString(),
						ControlUtils.parseIntOrDefault(AppConfig2.refreshInterval, 0) });
	}

	/**
	 * The refresh of these channels brought no programme: one more empty try, stamped now.
	 */
	public void updateNoEPGByIds(String[] channelIds) {
		// One timestamp for the whole batch, so every channel in it gets the same update_time.
		String now = DateUtils2.nowString();
		for (String channelId : channelIds) {
			// One statement per id, with no transaction here. An id that is not in the table
			// changes nothing, and an empty array runs no statement.
			getDataBase().execSQL("update " + TABLENAME
					+ " set update_count = update_count + 1, update_time = ? where channel_id = ?",
					new Object[] { now, channelId });
		}
	}

	/**
	 * Builds a new AreaChannelService from this DAL's context on each call.
	 */
	public AreaChannelService getBusinessAreaChannel() {
		return new AreaChannelService(getContext());
	}
}
