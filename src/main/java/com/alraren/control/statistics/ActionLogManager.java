/*
 * Buffers user-action records in memory and writes them to the local database on a background
 * thread. getInstance creates the single manager, and its constructor starts FlushThread, which
 * calls flushPending about once a second. logAction is static and drops records until an instance
 * exists, then appends to pendingLogs while holding the instance's lock. flushPending is
 * synchronized on the same instance; it inserts each record and removes only those stored without
 * error, so failed ones are retried on the next pass.
 */
package com.alraren.control.statistics;

import android.content.Context;

import com.alraren.control.dal.SQLiteDALActionLog;
import com.alraren.control.data.AccountRepository;
import com.alraren.control.service.impl.UserServiceImpl2;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.sys.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionLogManager {

    private String tag = ActionLogManager.class.getSimpleName();

    private Context context;
    private SQLiteDALActionLog logDao;
    /**
     * Static but reassigned by the constructor; access is guarded by the manager instance's
     * monitor.
     */
    private static List<ActionLog> pendingLogs;
    private AccountRepository uploader;
    public static String fileKey = "file_key";
    private FlushThread flushThread;
    /**
     * Read once at construction and copied into every record's label.
     */
    private static String versionName;
    private static ActionLogManager instance;

    private ActionLogManager(Context context) {
        this.context = context;
        pendingLogs = new ArrayList<ActionLog>();
        uploader = new UserServiceImpl2(context);
        logDao = new SQLiteDALActionLog(context);
        versionName = ControlUtils.getVersionName(context);
        this.flushThread = new FlushThread();
        flushThread.start();
    }

    /**
     * Builds the manager on the first call only; later calls ignore their context argument.
     */
    public static ActionLogManager getInstance(Context context) {
        if (instance == null) {
            instance = new ActionLogManager(context);
        }
        return instance;
    }

    /**
     * Queues an action for the flush thread, which stores it; nothing is kept before getInstance
     * has run (the Application does it at start).
     */
    public static void logAction(String page, String action, String detail) {
        // Reading the field once keeps the null check and the lock on the same object.
        ActionLogManager manager = instance;
        if (manager == null) {
            return;
        }
        ActionLog log = new ActionLog();
        log.setPage(page);
        log.setAction(action);
        log.setDetail(detail);
        log.setLabel(versionName);
        log.setTime(DateUtils2.nowString());
        // Same monitor as the synchronized flushPending, so an add never overlaps the flush loop's
        // iteration.
        synchronized (manager) {
            pendingLogs.add(log);
        }
    }

    /**
     * 将未保存到数据库的action保存到数据库 
     */
    public synchronized void flushPending() {
        if (!ControlUtils.isEmptyList(pendingLogs)) {
            List<ActionLog> stored = new ArrayList<ActionLog>();
            for (int i = 0; i < pendingLogs.size(); i++) {
                LogUtils.logInfo(tag, "InsertActionLog is action add ");
                try {
                    logDao.insertActionLog(pendingLogs.get(i));
                    // Only records inserted without an exception are queued for removal; the rest
                    // stay for the next pass.
                    stored.add(pendingLogs.get(i));
                } catch (Exception e) {
                    LogUtils.logError(tag, "error:" + e.getMessage());
                }
            }
            for (ActionLog actionLog : stored) {
                // ActionLog does not override equals, so remove matches by identity and drops
                // exactly the stored objects.
                pendingLogs.remove(actionLog);
            }
        }
    }

    /** 
     * 线程管理，将管理内容存入数据库
     */
    class FlushThread extends Thread {
        @Override
        public void run() {
            super.run();
            LogUtils.logInfo(tag, "InsertActionLog is running");
            // Flushes once a second for as long as this manager is the one in use (always, in the
            // app); the thread may start before getInstance has stored it. An interrupt is only logged.
            while (instance == null || instance == ActionLogManager.this) {
                flushPending();
                try {
                    // Sets the one-second gap between flush passes.
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    LogUtils.logInfo(tag, "error:" + e.getMessage());
                }
            }

        }
    }
}
