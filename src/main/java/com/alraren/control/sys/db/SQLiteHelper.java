/*
 * Creates and upgrades the database named and versioned by SQLiteDateBaseConfig. It passes each
 * event to every table class listed there, building each one afresh from its class name every
 * time.
 */
package com.alraren.control.sys.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alraren.control.sys.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 数据库帮助类
 *              按 SQLiteDateBaseConfig 给出的库名、版本和表类创建、升级数据库
 */
public class SQLiteHelper extends SQLiteOpenHelper {
	private static SQLiteHelper INSTANCE;
	private Context mContext;

	private SQLiteHelper(Context context) {
		super(context, SQLiteDateBaseConfig.getInstance(context).getDataBaseName(), null,
				SQLiteDateBaseConfig.getInstance(context).getVersion());
		mContext = context;
	}

	public static synchronized SQLiteHelper getInstance(Context context) {
		if (INSTANCE == null) {
			// Holding the application context keeps this process-wide helper from keeping an
			// activity alive.
			INSTANCE = new SQLiteHelper(context.getApplicationContext());
		}
		return INSTANCE;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (SQLiteDataTable table : getTables()) {
			table.onCreate(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (SQLiteDataTable table : getTables()) {
			table.onUpgrade(db, oldVersion, newVersion);
		}
	}

	/**
	 * 按配置的类名实例化各个表类（构造参数为 Context）
	 */
	private List<SQLiteDataTable> getTables() {
		List<SQLiteDataTable> tables = new ArrayList<SQLiteDataTable>();
		for (String className : SQLiteDateBaseConfig.getInstance(mContext).getTables()) {
			try {
				// getConstructor finds only a public constructor taking a Context, so a class
				// without one fails here.
				tables.add((SQLiteDataTable) Class.forName(className)
						.getConstructor(Context.class).newInstance(mContext));
			} catch (Exception e) {
				// A class that cannot be loaded or built is logged and skipped, so its table is
				// neither created nor upgraded.
				LogUtils.logError("SQLiteHelper", className + ":" + e);
			}
		}
		return tables;
	}
}
