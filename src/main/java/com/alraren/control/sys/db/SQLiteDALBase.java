/*
 * Gives table classes shared query, delete and transaction calls on the one database opened by
 * SQLiteHelper. Subclasses supply the table name and key, and the mapping from a cursor row to an
 * entity.
 */
package com.alraren.control.sys.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 数据访问基类
 *              子类给出表名和主键、建表语句和从游标到实体的转换
 */
public abstract class SQLiteDALBase implements SQLiteDataTable {
	private Context mContext;

	public SQLiteDALBase(Context context) {
		mContext = context;
	}

	protected abstract String[] getTableNameAndPK();

	protected abstract Object findModel(Cursor cursor);

	protected Context getContext() {
		return mContext;
	}

	public SQLiteDatabase getDataBase() {
		return SQLiteHelper.getInstance(mContext).getWritableDatabase();
	}

	/**
	 * 执行查询语句（args 依次填入 ? 处），每行经 findModel 转成实体
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected List getList(String sql, String... args) {
		List list = new ArrayList();
		Cursor cursor = getDataBase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				list.add(findModel(cursor));
			}
		} finally {
			// The cursor is closed in finally, so it is released even when findModel throws.
			cursor.close();
		}
		return list;
	}

	/**
	 * where is a fragment that starts with AND (" and id = 3"), appended after "1=1"; an empty one
	 * clears the table.
	 */
	protected boolean delete(String tableName, String where) {
		// A null where acts like an empty one. The result is true only when at least one row was
		// removed.
		return getDataBase().delete(tableName, " 1=1 " + (where == null ? "" : where), null) > 0;
	}

	public void beginTransaction() {
		getDataBase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		getDataBase().setTransactionSuccessful();
	}

	/**
	 * Ending without setTransactionSuccessful first rolls the transaction back, as SQLiteDatabase
	 * defines.
	 */
	public void endTransaction() {
		getDataBase().endTransaction();
	}
}
