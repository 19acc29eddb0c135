/*
 * Shows yes/no and single-button alert dialogs that report the button press to a caller's
 * callback, and checks whether any network is connected. All three methods use the Context passed
 * to the constructor, which must be able to show dialogs.
 */
package com.alraren.control.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alraren.control.R;

/**
 * 弹框工具类
 */
public class DialogHelper {

    private Context context;

    /**
     * Receives the button choice. binderOK is called for the positive button and binderCannel for
     * the negative one.
     */
    public interface ConfirmCallback {
        public void binderOK();

        public void binderCannel();
    }

    public DialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Calls the matching callback method first and then dismisses the dialog. Dismissing the
     * dialog by other means, such as the back key, calls neither method.
     */
    public void showConfirmDialog(String message,
            final ConfirmCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.app_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                callback.binderOK();
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(context.getString(R.string.app_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                callback.binderCannel();
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    /**
     * Has only a positive button, so binderCannel is never called from this dialog.
     */
    public void showAlertDialog(String title, String message,
            int iconId, final ConfirmCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setIcon(iconId)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.diglog_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                callback.binderOK();
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    /**
     * Returns true as soon as any network entry reports connected. Returns false when the service
     * is unavailable or no entry is connected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] ary = cm.getAllNetworkInfo();
            for (int i = 0; i < ary.length; i++) {
                if (ary[i] != null && ary[i].isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    
}
