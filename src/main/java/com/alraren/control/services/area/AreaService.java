/*
 * Looks up areas through SQLiteDALArea, passing conditions that start with AND. Level 1 rows are
 * top-level areas, and level 2 rows are sub-areas linked by parent_id.
 */
package com.alraren.control.services.area;

import android.content.Context;

import com.alraren.control.dal.SQLiteDALArea;
import com.alraren.control.entities.Area;
import com.alraren.control.sys.util.ControlUtils;

import java.util.List;

public class AreaService extends BaseService {
	private SQLiteDALArea areaDal;

	public AreaService(Context context) {
		super(context);
		areaDal = new SQLiteDALArea(context);
	}

	public List<Area> queryAreas(String where) {
		return areaDal.getArea(where);
	}

	/**
	 * Returns a result only when exactly one row matches; zero or several matches give null.
	 */
	public Area findAreaById(String id) {
		List<Area> list = areaDal.getArea(" and id = '" + escapeSql(id) + "'");
		if (list.size() == 1)
			return list.get(0);
		return null;
	}

	public List<Area> getTopAreas() {
		return queryAreas(" AND level = 1 ");
	}

	public List<Area> getSubAreas(Integer parentId) {
		return queryAreas(" AND level = 2 and parent_id = " + parentId);
	}

	public Area findAreaByName(String name) {
		List<Area> list = queryAreas(" AND name='" + escapeSql(name) + "'");
		if (!ControlUtils.isEmptyList(list))
			return list.get(0);
		return null;
	}

	/**
	 * Searches only level 2 areas; an empty name returns every level 2 area, otherwise a substring
	 * LIKE match.
	 */
	public List<Area> searchAreas(String name) {
		String where = " AND level = 2 ";
		if (!ControlUtils.isEmptyString(name)) {
			where += " AND name like '%" + escapeSql(name) + "%'";
		}
		return queryAreas(where);
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
