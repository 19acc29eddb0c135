/*
 * Table classes implement these callbacks to create their schema and migrate it across database
 * versions.
 */
package com.alraren.control.sys.db;

import android.database.sqlite.SQLiteDatabase;

/**    
 * Description: 数据库表接口 
 *              用于创建和升级具体的表
 *
 */
public interface SQLiteDataTable {

	void onCreate(SQLiteDatabase db);
	
	void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
