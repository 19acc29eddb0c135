/*
 * Launches a companion package's splash activity when it is installed; otherwise it downloads an
 * APK on a worker thread and hands the file to the system installer. launchOrDownload picks the
 * path. On the download path it shows a progress dialog and starts DownloadThread, which calls
 * downloadApk, posts message -1 to the main-thread handler to close the dialog, then calls
 * installApk. The dialog and thread fields are shared between the calling thread and the worker.
 * cancelDownload interrupts the worker, which ends the copy loop and skips the install.
 */
package com.alraren.control.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AppUpdater {

    private Activity activity;
    private Dialog progressDialog;
    private DownloadThread downloadThread;
    /**
     * Appended to the package name to form the launched class, e.g. package p.q opens
     * p.q.ui.SplashActivity.
     */
    private String splashActivitySuffix = ".ui.SplashActivity";
    private String TAG = AppUpdater.class.getName();

    public AppUpdater(Activity context) {
        this.activity = context;
    }

    public void launchOrDownload(String packageName) {
        // The marker is written on both paths, before the install check runs.
        AppUtils.writeAppMarker(activity);
        boolean installed = AppUtils.isPackageInstalled(activity, packageName);
        LogUtils.logError(TAG, "" + installed);
        if (installed) {
            Intent intent = new Intent();
            // An explicit component is used, so the launch fails if the package has no activity of
            // that exact name.
            intent.setComponent(new ComponentName(packageName, packageName + splashActivitySuffix));
            intent.setAction("android.intent.action.VIEW");
            activity.startActivity(intent);
        } else {
            // Touching outside cannot close the dialog; only the handler's -1 message does, and
            // DownloadThread sends it after every download attempt.
            progressDialog = UiUtility.createProgressDialog(activity, "正在下载活动秀");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            downloadThread = new DownloadThread();
            downloadThread.start();
        }
    }

    /**
     * This only sets the interrupt flag, which downloadApk checks between reads and DownloadThread
     * checks again before installing. It does nothing if no download has been started.
     */
    public void cancelDownload() {
        if (!ControlUtils.isNull(downloadThread)) {
            downloadThread.interrupt();
        }
    }


    /**
     * Bound to the looper of the thread that constructs AppUpdater, so the dismiss runs there
     * while the worker thread only posts the message.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // -1 is the only code handled, and it is sent once per download attempt.
                case -1:
                    // 关闭对话框
                    if (null != progressDialog && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Streams the body at apkUrl into a file and returns it. It returns null when the URL is
     * malformed, the status is 400 or above, or any connect, read or write step throws.
     */
    @SuppressLint("SdCardPath")
    protected File downloadApk(String apkUrl) {
        String updateDir = "/sdcard/update";
        String updateFile = "/sdcard/update" + "updata.apk";
        File dir = new File(updateDir);
        // mkdir creates only the last directory level, and its result is not checked.
        if (!dir.exists()) {
            dir.mkdir();
        }
        File apkFile = new File(updateFile);
        try {
            URL url = new URL(apkUrl);
            try {
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(apkFile);
                byte[] buf = new byte[1024];
                int len = 0;
                double count = 0;
                conn.connect();
                // Error statuses show a toast posted to the UI thread and null the reference,
                // though the output file was already opened above.
                if (conn.getResponseCode() >= 400) {
                    UiUtility.showToastOnUiThread(activity, "连接超时");
                    apkFile = null;
                } else {
                    // Copies in 1024-byte chunks until read returns 0 or less or the thread is
                    // interrupted. An interrupted copy still returns the partial file, so the
                    // caller must check the interrupt flag itself.
                    while (count <= 100 && !Thread.currentThread().isInterrupted()) {
                        if (is != null) {
                            int numRead = (len = is.read(buf));
                            if (numRead <= 0) {
                                break;
                            }
                            fos.write(buf, 0, len);
                        } else {
                            break;
                        }
                    }
                }
                conn.disconnect();
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                apkFile = null;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            apkFile = null;
        }
        // null when the download failed, so no partial file is installed
        return apkFile;
    }

    /**
     * Opens the file with the package-archive MIME type through a file URI, which lets the system
     * installer handle it.
     */
    private void installApk(File apkfile) {
        // 进入程序安装界面
        LogUtils.logError(TAG, apkfile.getName());
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(apkfile),
                "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    class DownloadThread extends Thread {

        @Override
        public void run() {
            super.run();
            File apk = downloadApk("https://download.example/app/update.apk");
            // Sent before the result check so the dialog closes on success, failure and cancel
            // alike.
            handler.sendEmptyMessage(-1);
            // a cancelled download installs nothing
            if (apk != null && !isInterrupted()) {
                installApk(apk);
            }
        }
    }
}
