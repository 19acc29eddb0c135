/*
 * Runs a third-party login on a background thread and applies the result through the Handler
 * field. That Handler binds to the Looper of the thread that builds the object, and handleMessage
 * runs there. Either constructor stores the credentials and shows a progress dialog at once, so
 * the object is created on the UI thread and then started. run posts what 5 with the returned
 * UserInfo2, or errorWhat with the ApiException. After each handled case the dialog is dismissed,
 * except case 4, which clears the reference first.
 */
package com.alraren.control.services;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alraren.control.entities.TencentUser;
import com.alraren.control.entities.UserAccount;
import com.alraren.control.entities.UserInfo2;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.AppUtils;

public class LoginThread extends Thread {

    private Activity activity;
    private String uid;
    private String account;
    private String token;
    private String expires;
    private String provider;
    private String accessKey;
    private Dialog progressDialog;
    private final int errorWhat = 10014;
    private TencentUser accountInfo;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    UserInfo2 info = (UserInfo2) msg.obj;
                    // requestLogin has already saved this info on the worker thread. Only for sina
                    // is a UserAccount also stored, built from the returned uid plus the token,
                    // expiry and uid given to the constructor.
                    AppPrefs.saveAuthInfo(info, activity);
                    if ("sina".equals(provider) == true) {
                        UserAccount sinaAccount = new UserAccount();
                        String strUid = ControlUtils.isNull(info) ? "" : info.getUid();
                        sinaAccount.setUid(strUid);
                        sinaAccount.setToken(token);
                        sinaAccount.setExpires(expires);
                        sinaAccount.setUser(uid);
                        sinaAccount.setLoginDate(DateUtils2.currentMillis());
                        AppPrefs.saveSianServerInfo(sinaAccount, activity);
                    }
                    activity.finish();
                    break;
                case errorWhat:
                    // msg.obj holds the exception caught in run; the toast appears only when it
                    // carries HTTP response data.
                    ApiException error = (ApiException) msg.obj;
                    if (error != null && error.getHttpBaseData() != null) {
                        Toast.makeText(activity, "" + error.getHttpBaseData().getError(), 3000).show();
                    }
                    break;
                case 4:
                    // Clearing the field keeps the shared dismiss step below from running for this
                    // case. The redirect intent carries the constructor's uid, token, expiry and
                    // provider.
                    progressDialog = null;
                    Toast.makeText(activity, "success", 3000).show();
                    Intent intent = AppUtils.buildLoginRedirectIntent(activity);
                    intent.putExtra("uid", LoginThread.this.uid);
                    intent.putExtra("token", LoginThread.this.token);
                    intent.putExtra("expires", LoginThread.this.expires);
                    intent.putExtra("type", LoginThread.this.provider);
                    activity.startActivity(intent);
                    activity.finish();
                    break;
            }
            // Runs after every case, and a failing dismiss is only logged.
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                    LogUtils.logError("Error", "BindThread exption");
                }
            }
        }
    };

    public LoginThread(Activity activity, String provider, String uid, String token, String expires) {
        running = false;
        prepare(activity, provider, uid, token, expires);
    }

    /**
     * The TencentUser is kept for loginByToken. Its openid becomes accessKey, and its province and
     * city values go to prepare as token and expires, with an empty uid.
     */
    public LoginThread(Activity activity, String provider, TencentUser user) {
        this.running = false;
        this.accountInfo = user;
        accessKey = this.accountInfo.getOpenid();
        this.token = this.accountInfo.getProvince();
        this.expires = this.accountInfo.getCity();
        prepare(activity, provider, "", token, expires);
    }

    private boolean running;

    public void prepare(Activity activity, String provider, String uid, String token, String expires) {
        this.provider = provider;
        this.uid = uid;
        this.token = token;
        this.expires = expires;
        this.activity = activity;

        progressDialog = UiUtility.createProgressDialog(this.activity, "正在加载...");
        progressDialog.setCanceledOnTouchOutside(false);
        try {
            progressDialog.show();
        } catch (Exception ex) {
            LogUtils.logError("error", "exp:" + ex.getMessage());
        }
    }

    /**
     * Both branches fill the same Message. requestLogin declares no throws, so ApiException is
     * unchecked, and any other runtime exception ends the thread without posting anything.
     */
    public void run() {
        Message msg = handler.obtainMessage();
        try {
            ThirdPartyLoginApi api = new ThirdPartyLoginApi(activity.getApplicationContext());
            UserInfo2 info = requestLogin(api);
            msg.arg1 = -1;
            msg.obj = info;
            msg.what = 5;
            handler.sendMessage(msg);
        } catch (ApiException _e) {
            msg.obj = _e;
            msg.what = this.errorWhat;
            handler.sendMessage(msg);
        }
    }

    private UserInfo2 requestLogin(ThirdPartyLoginApi api) {
        UserInfo2 info = null;
        if (api == null) {
            info = new UserInfo2();
            return info;
        }

        // sina logs in with the raw uid, token, expiry and access key; every other provider sends
        // the stored TencentUser.
        if ("sina".equals(provider) == true) {
            info = api.loginByParams(provider, account, uid, token, expires, accessKey);
        } else {
            info = api.loginByToken(provider, account, accountInfo);
        }
        AppPrefs.saveAuthInfo(info, activity);
        return info;
    }
}
