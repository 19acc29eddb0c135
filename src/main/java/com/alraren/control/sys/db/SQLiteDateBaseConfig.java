/*
 * Holds process-wide database settings in one shared instance: the main and log database names,
 * which callers may change at runtime, plus the schema version and the list of table entries. The
 * version and the table list are read from app resources through the Context captured by the first
 * getInstance call.
 */
package com.alraren.control.sys.db;

import android.content.Context;

import com.alraren.control.sys.util.ResourceUtils;

import java.util.ArrayList;

/**    
 * Description: 数据库配置类
 *             用于设置数据库和日志库名，获取数据库版本号
                用于获取数据库下的所有表
 *
 */
public class SQLiteDateBaseConfig {
	private static SQLiteDateBaseConfig INSTANCE = null;
	private String DATABASE_NAME = "BlueToothDataBase";
	private String LOG_DATABASE_NAME = "BlueToothLogDataBase";

	private static Context mContext;

	private SQLiteDateBaseConfig() {
	}

	/**
	 * Only the first call's context is kept; contexts passed to later calls are ignored.
	 */
	public static synchronized SQLiteDateBaseConfig getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new SQLiteDateBaseConfig();
			mContext = context;
		}

		return INSTANCE;
	}

	public String getDataBaseName() {
		return DATABASE_NAME;
	}

	public String getLogDataBaseName() {
		return LOG_DATABASE_NAME;
	}

	public void setDataBaseName(String name) {
		DATABASE_NAME = name;
	}

	public void setLogDataBaseName(String name) {
		LOG_DATABASE_NAME = name;
	}

	/**
	 * 通过字符串资源，动态的获得数据库版本号
	 */
	public int getVersion() {
		// Throws NumberFormatException unless the resource text is a plain integer; for example
		// "3" gives 3.
		return Integer
				.parseInt(mContext.getString(ResourceUtils.getResourceId(
						mContext, ResourceUtils.stringType,
						"app_database_version")));
	}

	/**
	 * 通过系统配置，获取应用程序表信息
	 */
	public ArrayList<String> getTables() {
		ArrayList<String> table = new ArrayList<String>();
		String[] librarySQLiteDALClass = mContext.getResources()
				.getStringArray(
						ResourceUtils.getResourceId(mContext,
								ResourceUtils.arrayType, "jd_ctrl_SQLiteDALClassName"));
		
		String[] projectSQLiteDALClass = mContext.getResources()
				.getStringArray(
						ResourceUtils.getResourceId(
								mContext,
								ResourceUtils.arrayType,
								"jd_ctrl_cust_SQLiteDALClassName"));
		
		// Library entries come first, then project entries; duplicates are kept, so an entry
		// present in both arrays appears twice.
		for (int i = 0; i < librarySQLiteDALClass.length; i++) {
			table.add(librarySQLiteDALClass[i]);
		}
		for (int i = 0; i < projectSQLiteDALClass.length; i++) {
			table.add(projectSQLiteDALClass[i]);
		}

		return table;
	}
}
