/*
 * Manages remote control records keyed by device_id through SQLiteDALRemoteControl. Deleting sets
 * a del flag to 1 through an update rather than removing the row, and getActiveRemoteControls
 * filters on del = 0. Where clauses are handed to the DAL as fragments that begin with "and".
 */
package com.alraren.control.ctrl.business;

import android.content.Context;
import android.database.DatabaseUtils;

import com.alraren.control.ctrl.db.SQLiteDALRemoteControl;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.sys.base.ContextHolder;
import com.alraren.control.sys.util.ControlUtils;

import java.util.List;

/**
 * 遥控处理类
 */
public class RemoteControlManager extends ContextHolder {

    public static final String TAG = RemoteControlManager.class.getSimpleName();

    private SQLiteDALRemoteControl dal = null;

    public RemoteControlManager(Context context) {
        super(context);
        dal = new SQLiteDALRemoteControl(context);
    }

    public RemoteControl addRemoteControl(RemoteControl rc, String deviceId, boolean isAdd) {
        return dal.insertRemoteControl(rc, "", isAdd);
    }

    public boolean deleteRemoteControl(String deviceId) {
        boolean result = true;
        String where = " AND device_id = " + quote(deviceId);
        String sql = " DELETE  FROM live_control_data WHERE 1=1 " + where;
        // If no single record matches, getRemoteControlByDeviceId returns null, and setDelete
        // throws. That exception is caught and reported as false.
        try {
            RemoteControl rc = this.getRemoteControlByDeviceId(deviceId);
            rc.setDelete(1);
            result = updateRemoteControl(rc);

        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    public boolean updateRemoteControl(RemoteControl rc) {
        String where = " device_id = " + quote(rc.getRcId());
        return dal.updateRemoteControl(where, rc);
    }

    public List<RemoteControl> getActiveRemoteControls(String where) {
        // An empty filter becomes " and del = 0 ". A filter such as " and x = 1" becomes " and del
        // = 0  and x = 1", so callers must begin their fragment with "and".
        if (ControlUtils.isEmptyString(where)) {
            where = " and del = 0 ";
        } else {
            where = " and del = 0 " + where;
        }

        return dal.getRemoteControl(where);
    }

    public RemoteControl getRemoteControlByDeviceId(String deviceId) {
        String where = " and device_id = " + quote(deviceId);
        List<RemoteControl> rcs = dal.getRemoteControl(where);
        // Returns null unless exactly one row matches.
        return rcs.size() == 1 ? rcs.get(0) : null;
    }

    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
