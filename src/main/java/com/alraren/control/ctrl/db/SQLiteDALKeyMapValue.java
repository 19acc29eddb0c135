/*
 * Provides data access for the live_keymapvalue table, which maps an integer key id to a short
 * text value. When the base helper first creates the database, onCreate builds the table and seeds
 * it from the asset uei.txt. Reads build a SELECT statement and pass it to the base class getList,
 * which turns each row into a KeyMapValue through findModel.
 */
package com.alraren.control.ctrl.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.alraren.control.ctrl.model.KeyMapValue;
import com.alraren.control.sys.db.SQLiteDALBase;
import com.alraren.control.sys.util.ControlUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

/**
 * 按键映射值【本地数据操作类】
 */
public class SQLiteDALKeyMapValue extends SQLiteDALBase {

	public SQLiteDALKeyMapValue(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createMapValue(db);
	}

	/**
	 * The empty body leaves the table and its seeded rows unchanged across version changes.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Builds the table: an autoincrement id, a required integer key_id, and a required key_value
	 * of up to 20 characters that defaults to an empty string.
	 */
	private void createMapValue(SQLiteDatabase db) {

		StringBuilder builder = new StringBuilder();

		builder.append("CREATE  TABLE live_keymapvalue(");
		builder.append("id INTEGER PRIMARY KEY AUTOINCREMENT ");
		
		builder.append(",key_id INTEGER NOT NULL ");
		builder.append(",key_value varchar(20) NOT NULL DEFAULT '') ");

		db.execSQL(builder.toString());
		
		initData(db);
	}
	
	/**
	 * Reads the asset line by line and splits each line on commas. Field 0 is parsed as key_id and
	 * field 2 is stored as key_value, while field 1 is not used. For example, a line "5,x,abc"
	 * inserts the pair (5, 'abc'). A non-numeric first field throws NumberFormatException, which
	 * the IOException handler does not catch.
	 */
	private void initData(SQLiteDatabase db){
		
		InputStream is = null;
		
		AssetManager am = getContext().getAssets();
		BufferedReader br = null;
		try {
			is = am.open("uei.txt");
		
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String data = null;
			while ((data = br.readLine()) != null) {
				String[] datas = data.split(",");
				int keyId = Integer.parseInt(datas[0]);
				StringBuilder builder = new StringBuilder();
				builder.append(" INSERT INTO live_keymapvalue(");
				builder.append("key_id,key_value) values(");
				builder.append(keyId + ",");
				builder.append("'" + datas[2] + "'");
				builder.append(");");
				db.execSQL(builder.toString());
			}
			

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				br.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		
	}

	@Override
	protected String[] getTableNameAndPK() {
		return new String[]{"live_keymapvalue","id"};
	}

	@Override
	protected Object findModel(Cursor cursor) {
		KeyMapValue entity = null;
		if (!ControlUtils.isNull(cursor)) {
			entity = new KeyMapValue();
			entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
			entity.setKeyId(cursor.getInt(cursor.getColumnIndex("key_id")));
			entity.setKeyValue(cursor.getString(cursor.getColumnIndex("key_value")));
			
		}
		return entity;
	}

	/**
	 * id is included, so an insert of a model that carries an id writes that id explicitly.
	 */
	public ContentValues createParms(KeyMapValue keyMapValue) {
		ContentValues cv = new ContentValues();
		cv.put("id", keyMapValue.getId());
		cv.put("key_id", keyMapValue.getKeyId());
		cv.put("key_value", keyMapValue.getKeyValue());
		return cv;
	}

	public KeyMapValue insertKeyMapValue(KeyMapValue keyMapValue, String where) {
		ContentValues cv = createParms(keyMapValue);
		long result = getDataBase().insert(getTableNameAndPK()[0], null, cv);
		// Returns the same object on success and null when insert reports -1 or 0.
		return result <= 0 ? null : keyMapValue;
	}

	public boolean insertKeyMapValue(KeyMapValue keyMapValue) {
		ContentValues cv = createParms(keyMapValue);
		long result = getDataBase().insert(getTableNameAndPK()[0], null, cv);
		return result <= 0 ? false : true;
	}

	public boolean deleteKeyMapValue(String where) {
		return delete(getTableNameAndPK()[0], where);
	}

	public boolean updateKeyMapValue(String where, KeyMapValue keyMapValue) {
		ContentValues cv = createParms(keyMapValue);
		// where is used as-is with no bound arguments, and the result is true only if at least one
		// row changed.
		return getDataBase().update(getTableNameAndPK()[0], cv, where, null) > 0;
	}

	public boolean updateKeyMapValue(String where, ContentValues cv) {
		return getDataBase().update("live_keymapvalue", cv, where, null) > 0;
	}

	public List<KeyMapValue> getKeyMapValue(String where) {
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT * FROM live_keymapvalue ");
		// where must include the WHERE keyword itself, because it is appended directly after the
		// table name.
		if (!ControlUtils.isEmptyString(where)) {
			builder.append(where);
		}
		return getList(builder.toString());
	}
	
	public KeyMapValue getKeyMapValueByValue(String keyValue) {
		// The value is lowercased with the default locale and then escaped. For example, "Power"
		// gives " where key_value='power'". Only the first match is returned, or null when there
		// is none.
		String where = " where key_value=" + DatabaseUtils.sqlEscapeString(keyValue.toLowerCase(Locale.getDefault()));
		List<KeyMapValue> keyMapValues = getKeyMapValue(where);
		
		return !ControlUtils.isEmptyList(keyMapValues) ? keyMapValues.get(0) : null;
	}

	
	
}
