/*
 * Runs the sign-in screen: account login and registration through mUserService, plus Weibo, QQ and
 * Weixin sign-in through their helpers. The two form actions check the fields on the UI thread,
 * then do the network call on a new worker thread. That thread posts NORMAL_VIEW and LOADING_VIEW
 * messages to mhandler, which switches the progress dialog on the main thread. Each path stores
 * its login type in preferences before it starts. For QQ, the token reply arrives in
 * BaseUiListener, DataThread then fetches the profile, and the profile reply reaches mhandler as
 * message 2016, which fills tencenUser and starts LoginThread through bindUser.
 */
package com.alraren.control.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.alraren.control.AppConfig2;
import com.alraren.control.sys.ActivityStack;
import com.alraren.control.R;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.data.AccountRepository;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.entities.TencentUser;
import com.alraren.control.entities.UserInfo2;
import com.alraren.control.service.impl.UserServiceImpl2;
import com.alraren.control.services.LoginThread;
import com.alraren.control.services.WeiboAuthHelper;
import com.alraren.control.services.WeixinLoginHelper;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.ProgressDialogHelper;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.RegexUtils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends RotationActivity. Sign-in results live in AppPrefs and the shared mContextData
 * attributes, which other screens read after this one closes.
 */
public class JDLoginActivity extends RotationActivity {
    private final String TAG = "LoginActivity";
    /**
     * Message codes for mhandler; LOADING_VIEW messages also carry a status text in msg.obj.
     */
    private final int NORMAL_VIEW = 1;
    private final int LOADING_VIEW = 2;
    private final int BiNDING_QQ = 3;

    private Button mLogin;
    private Button mRegister;
    private Button mCancelButton;
    private Button mSinaLogin;
    private Button mTencentLogin;
    private Button mLoginWeixin;
    private CheckBox use_protocol;

    private EditText mUserName;
    private EditText mUserPassword;
    private View divider_line;
    private TextView textview;
    private TextView protocolText;

    private Button reset_password;

    /**
     * Filled by validateLoginForm on the UI thread, then read by the login and register worker
     * threads, so validation has to run before a thread starts.
     */
    private String mLoginName;
    private String mLoginPassword;

    private Tencent mTencent;
    private UserInfo2 mUserInfo;
    /**
     * Created in BaseUiListener.doComplete when the QQ token arrives, and completed in mhandler
     * case 2016 once the profile arrives; the second step depends on the first.
     */
    private TencentUser tencenUser;
    private AccountRepository mUserService;
    private ProgressDialogHelper dialogUtils;
    /**
     * Shared attribute store. This screen writes "loginSuccess" and "userCookId", and reads
     * "loginPageFrom", "barcodeContent" and "channelInfo" to decide where a successful login goes.
     */
    protected com.alraren.control.image.AppConfig2 mContextData;
    /**
     * Permission scope passed to mTencent.login on each QQ click.
     */
    private String scope = "all";

    /**
     * Kept in a field so onActivityResult can pass the Weibo authorization result back to the
     * helper that started it.
     */
    private WeiboAuthHelper attentionAuth;
    private WeixinLoginHelper weixinAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the screen in the app-wide ActivityStack.
        ActivityStack.getInstance().push(this);
        ControlUtils.readDebugFlag(this);

        // The QQ SDK instance is built before the listeners exist, because the QQ button and
        // onActivityResult both use it.
        mTencent = Tencent.createInstance(AppConfig2.qqAppId, this);
        dialogUtils = new ProgressDialogHelper(this, "正在登陆...");
        mContextData = com.alraren.control.image.AppConfig2.getInstance(this);
        mUserService = new UserServiceImpl2(this);
        weixinAuth = WeixinLoginHelper.getInstance(this);
        // The layout must be set before initComponent looks up views, and setLisenter must come
        // after it because it dereferences those view fields.
        setContentView(R.layout.login);
        initComponent();
        setLisenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ControlUtils.onResumeAnalytics(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ControlUtils.onPauseAnalytics(this);
    }

    private void initComponent() {
        mUserName = (EditText) findViewById(R.id.login_username);
        mUserPassword = (EditText) findViewById(R.id.login_password);
        mLogin = (Button) findViewById(R.id.login);
        mRegister = (Button) findViewById(R.id.login_register);
        mCancelButton = (Button) findViewById(R.id.login_cancel);
        mSinaLogin = (Button) findViewById(R.id.login_sina);
        mTencentLogin = (Button) findViewById(R.id.login_tencent);
        mLoginWeixin = (Button) findViewById(R.id.login_weixin);
        use_protocol = (CheckBox) findViewById(R.id.use_protocol);
        protocolText = (TextView) findViewById(R.id.user_protocol_text);
        reset_password = (Button) findViewById(R.id.reset_password);
        // Asks for READ_PHONE_STATE only if it is not already granted. When granted, the user-name
        // box is prefilled with the device phone number; a denial leaves it as typed.
        PermissionsManager.getInstance()
                .requestPermissionsIfNecessaryForResult(
                        this,
                        new String[] {Manifest.permission.READ_PHONE_STATE},
                        new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                mUserName.setText(UiUtility.getPhoneNumber(JDLoginActivity.this));
                            }

                            @Override
                            public void onDenied(String permission) {}
                        });

        // Underlines the reset-password button text so it reads as a link.
        reset_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        divider_line = findViewById(R.id.divider_line);
        textview = (TextView) findViewById(R.id.textview);
    }

    private void setLisenter() {
        mCancelButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JDLoginActivity.this.finish();
                    }
                });
        // The login listener is attached only when the layout has a login button; the cancel, QQ,
        // register and Weixin buttons are used without such a check.
        if (!ControlUtils.isNull(mLogin)) {
            mLogin.setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Hides the soft keyboard before any toast or dialog appears, using
                            // the window token of the focused view.
                            InputMethodManager manager =
                                    ((InputMethodManager)
                                            getSystemService(INPUT_METHOD_SERVICE));
                            manager.hideSoftInputFromWindow(
                                    getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

                            // A failed check has already shown its own toast, so the click just
                            // ends here.
                            if (!validateLoginForm()) {
                                return;
                            }
                            // The login request runs on its own thread so the network call stays
                            // off the main thread; view changes go back through mhandler or
                            // runOnUiThread.
                            new Thread() {
                                public void run() {
                                    // Records login type 1, account login, before the request.
                                    saveLoginType(1);
                                    // the success toast below is shown from this thread, which needs a looper
                                    Looper.prepare();
                                    // Drops any LOADING_VIEW still queued before posting the new
                                    // one with the logging-in text.
                                    mhandler.removeMessages(LOADING_VIEW);
                                    String text =
                                            getResources()
                                                    .getString(R.string.app_logining);
                                    mhandler.sendMessage(
                                            mhandler.obtainMessage(LOADING_VIEW, text));
                                    try {
                                        // A non-null result means success; a null result skips
                                        // every success step below.
                                        mUserInfo =
                                                mUserService.login(
                                                        mLoginName, mLoginPassword);
                                        if (!ControlUtils.isNull(mUserInfo)) {
                                            // Puts the typed password on the returned user before
                                            // it is saved with AppPrefs.saveAuthInfo.
                                            mUserInfo.setPassword(mLoginPassword);
                                            AppPrefs.saveAuthInfo(
                                                    mUserInfo, JDLoginActivity.this);
                                            // Success flag and cookie id are published in
                                            // mContextData for other screens to read.
                                            mContextData.setAttribute("loginSuccess", true);
                                            mContextData.setAttribute(
                                                    "userCookId", mUserInfo.getCookId());
                                            UiUtility.showToastResource(
                                                    JDLoginActivity.this,
                                                    R.string.login_successed);
                                            // When the login was opened from the barcode flow, the
                                            // user goes straight to ChannelProgramDetailsActivity;
                                            // any other caller just gets a back press.
                                            if ("loginPageFromBarcode"
                                                    .equals(
                                                            com.alraren.control.image.AppConfig2.getInstance(
                                                                            JDLoginActivity
                                                                                    .this)
                                                                    .getAttribute(
                                                                            "loginPageFrom"))) {
                                                Intent intent =
                                                        new Intent(
                                                                JDLoginActivity.this,
                                                                ChannelProgramDetailsActivity
                                                                        .class);
                                                // The scanned content becomes the program id; with
                                                // nothing scanned it falls back to "0", which
                                                // parseInt turns into 0.
                                                String channelJdshId;
                                                if (!ControlUtils.isNull(
                                                        mContextData.getAttribute(
                                                                "barcodeContent"))) {
                                                    channelJdshId =
                                                            (String)
                                                                    mContextData.getAttribute(
                                                                            "barcodeContent");
                                                } else {
                                                    channelJdshId = "0";
                                                }
                                                ChannelInfo channel = null;
                                                if (!ControlUtils.isNull(
                                                        mContextData.getAttribute(
                                                                "channelInfo"))) {
                                                    channel =
                                                            (ChannelInfo)
                                                                    mContextData.getAttribute(
                                                                            "channelInfo");
                                                }

                                                // The channel extras are added only when a
                                                // ChannelInfo was stored; without one the detail
                                                // screen opens with none of them.
                                                if (!ControlUtils.isNull(channel)) {
                                                    intent.putExtra(
                                                            "programLanmuId",
                                                            Integer.parseInt(channelJdshId));
                                                    intent.putExtra(
                                                            "channelId", channel.getChannelId());
                                                    intent.putExtra("channelProgramId", channel.getPid());
                                                    intent.putExtra(
                                                            "channelName", channel.getChannelName());
                                                    intent.putExtra("channelIcon", channel.getIcon());
                                                    intent.putExtra(
                                                            "channelProgramTime",
                                                            channel.getCurrColumnTime());
                                                    intent.putExtra(
                                                            "channelProgramName",
                                                            channel.getCurrColumnName());
                                                    // The control id is sent as a string by joining it
                                                    // with "".
                                                    intent.putExtra(
                                                            "channelRemoteControlNumber",
                                                            channel.getControlId() + "");
                                                }
                                                // CLEAR_TOP removes any screens above an existing
                                                // ChannelProgramDetailsActivity instance so it is
                                                // reached directly.
                                                intent.setFlags(
                                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                JDLoginActivity.this.startActivity(intent);
                                                JDLoginActivity.this.finish();
                                            } else {
                                                // onBackPressed touches the activity's views, so it
                                                // is posted to the UI thread from this worker.
                                                JDLoginActivity.this.runOnUiThread(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                onBackPressed();
                                                            }
                                                        });
                                            }
                                        }
                                    } catch (final ApiException e) {
                                        // On a failed request the dialog goes back to normal, and
                                        // the server's error text is shown on the UI thread, since
                                        // a toast built from this thread would not reach the main
                                        // looper.
                                        mhandler.removeMessages(NORMAL_VIEW);
                                        mhandler.sendEmptyMessage(NORMAL_VIEW);
                                        JDLoginActivity.this.runOnUiThread(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        UiUtility.showToast(
                                                                JDLoginActivity.this,
                                                                e.getHttpBaseData().getError());
                                                    }
                                                });
                                    }
                                }
                            }.start();
                        }
                    });
        }
        // Weibo sign-in, login type 3. A new helper is built on each click and given mhandler for
        // its results.
        if (!ControlUtils.isNull(mSinaLogin)) {
            mSinaLogin.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveLoginType(3);
                            attentionAuth = new WeiboAuthHelper(JDLoginActivity.this, mhandler, 2);
                            attentionAuth.startAuthorize();
                        }
                    });
        }

        // QQ sign-in, login type 4. The token reply arrives in a new BaseUiListener.
        mTencentLogin.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveLoginType(4);
                        mTencent.login(JDLoginActivity.this, scope, new BaseUiListener());
                    }
                });

        mRegister.setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same keyboard hiding as the login button.
                        InputMethodManager manager =
                                ((InputMethodManager)
                                        getSystemService(INPUT_METHOD_SERVICE));
                        manager.hideSoftInputFromWindow(
                                getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        // with no name typed, the register screen opens
                        if (ControlUtils.isEmptyString(mUserName.getText().toString().trim())) {
                            startActivity(new Intent(JDLoginActivity.this, JDRegisterActivity.class));
                            return;
                        }
                        // Registration uses the same name and password rules as login, and also
                        // needs the protocol box ticked.
                        if (!validateLoginForm()) {
                            return;
                        }
                        if (!use_protocol.isChecked()) {
                            UiUtility.showToastResource(
                                    JDLoginActivity.this, R.string.select_protrol);
                            return;
                        }
                        // Worker thread for registration, login type 2. It follows the same
                        // message pattern as the login thread.
                        new Thread() {
                            public void run() {
                                saveLoginType(2);
                                Looper.prepare();
                                String text =
                                        getResources()
                                                .getString(
                                                        R.string.app_registering);
                                mhandler.sendMessage(
                                        mhandler.obtainMessage(LOADING_VIEW, text));
                                try {
                                    // Registration calls mUserService.register with the form values.
                                    // A non-null result is persisted and the screen closes; null
                                    // leaves the screen as is.
                                    mUserInfo =
                                            mUserService.register(
                                                    mLoginName, mLoginPassword);
                                    if (!ControlUtils.isNull(mUserInfo)) {
                                        AppPrefs.saveAuthInfo(
                                                mUserInfo, JDLoginActivity.this);
                                        JDLoginActivity.this.finish();
                                    }
                                } catch (ApiException e) {
                                    // On failure the dialog returns to normal and the error is
                                    // shown through showToastOnUiThread.
                                    mhandler.sendEmptyMessage(NORMAL_VIEW);
                                    UiUtility.showToastOnUiThread(
                                            JDLoginActivity.this,
                                            e.getHttpBaseData().getError());
                                }
                            }
                        }.start();
                    }
                });

        // Opens the user protocol text that the checkbox refers to.
        protocolText.setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent =
                                new Intent(
                                        JDLoginActivity.this, JDProtocolActivity.class);
                        JDLoginActivity.this.startActivity(intent);
                    }
                });

        reset_password.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent =
                                new Intent(
                                        JDLoginActivity.this, JDUserResetPwdActivity.class);
                        JDLoginActivity.this.startActivity(intent);
                    }
                });

        mLoginWeixin.setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The login type is saved only when Weixin is installed. Otherwise only a
                        // toast is shown. The helper is fetched again so that this screen, not an
                        // earlier callback screen, is the one that asks.
                        weixinAuth = WeixinLoginHelper.getInstance(JDLoginActivity.this);
                        if (weixinAuth.isWeixinInstalled()) {
                            saveLoginType(5);
                            weixinAuth.sendAuthRequest(null);
                        } else {
                            UiUtility.showToastResource(
                                    JDLoginActivity.this, R.string.weixin_noinstall);
                        }
                    }
                });
    }

    /**
     * Checks run in order, and only the first failure shows a toast: empty name, name pattern,
     * empty password, password pattern. The name is trimmed but the password is not, so for "  bob
     * " and " pw" the values kept are "bob" and " pw". As a side effect, it stores both values in
     * mLoginName and mLoginPassword for the worker threads.
     */
    private boolean validateLoginForm() {
        boolean result = false;
        mLoginName = mUserName.getText().toString().trim();
        mLoginPassword = mUserPassword.getText().toString();
        if (ControlUtils.isEmptyString(mLoginName)) {
            UiUtility.showToastResource(this, R.string.login_username_empty);
        } else if (!RegexUtils.isUsername(mLoginName)) {
            UiUtility.showToastResource(this, R.string.login_username_error);
        } else if (ControlUtils.isEmptyString(mLoginPassword)) {
            UiUtility.showToastResource(this, R.string.login_password_empty);
        } else if (!RegexUtils.isPassword(mLoginPassword)) {
            UiUtility.showToastResource(this, R.string.login_password_error);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Handled on the main thread through mhandler. These two methods map the view states onto the
     * dialog helper's sendState values.
     */
    private void normalView() {
        dialogUtils.sendState(-1);
    }

    private void loadingView(String message) {
        dialogUtils.sendState(1);
    }

    /**
     * Passes activity results to the QQ SDK and to the Weibo helper, if one exists. Their login
     * flows finish from here and then reach BaseUiListener or the helper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!ControlUtils.isNull(mTencent)) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
        if (attentionAuth != null) {
            attentionAuth.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Built with no explicit Looper while the activity is being constructed, so it runs on the
     * main thread; worker threads use it to reach the UI.
     */
    private Handler mhandler =
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case NORMAL_VIEW:
                            normalView();
                            break;
                        case LOADING_VIEW:
                            String text = (String) msg.obj;
                            loadingView(text);
                            break;
                        // Profile reply from the QQ SDK, sent on by doComplete because it has no
                        // openid. It reads the nickname and avatar and then binds the account. It
                        // needs tencenUser from the earlier token step; any exception, null
                        // included, is only printed and no binding happens.
                        case 2016:
                            try {
                                JSONObject object = (JSONObject) msg.obj;
                                String screen_name = object.getString("nickname");
                                String profile_image_url = object.getString("figureurl_qq_2");
                                tencenUser.setAvatarUrl(profile_image_url);
                                tencenUser.setNick(screen_name);
                                bindUser();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            };

    /**
     * Used for both QQ replies, the login token and the profile. doComplete tells them apart by
     * whether "openid" is present.
     */
    private class BaseUiListener implements IUiListener {

        protected void doComplete(JSONObject values) {
            try {
                // Token reply: the token and openid are set on mTencent so that the profile
                // request in DataThread is authorized for this user.
                if (!values.isNull("openid")) {
                    String openId = values.getString("openid");
                    String expires = values.getString("expires_in");
                    String token = values.getString("access_token");
                    tencenUser = new TencentUser();
                    tencenUser.setOpenid(openId);
                    tencenUser.setCity(expires);
                    tencenUser.setProvince(token);
                    mTencent.setAccessToken(token, expires);
                    mTencent.setOpenId(openId);
                    LogUtils.logDebug(
                            TAG,
                            "openid:"
                                    + openId
                                    + " expires:"
                                    + expires);
                    getTencentInfo();
                } else {
                    // Replies with no openid go to mhandler as message 2016, so the profile is
                    // handled on the main thread.
                    mhandler.sendMessage(mhandler.obtainMessage(2016, values));
                }
            } catch (JSONException e) {
                LogUtils.logInfo(TAG, "LoginActivity:" + e.getMessage());
            }
        }

        @Override
        public void onComplete(Object response) {
            // The SDK's reply is cast to JSONObject; both replies handled here are JSON objects.
            doComplete((JSONObject) response);
        }

        /**
         * Starts the profile request on a separate thread.
         */
        private void getTencentInfo() throws JSONException {
            new DataThread().start();
        }

        /**
         * Errors and cancels are only logged; the screen stays as it is and no login type is
         * undone.
         */
        @Override
        public void onError(UiError e) {
            LogUtils.logError(
                    TAG,
                    " LoginActivity : onError()"
                            + e.errorCode
                            + " e"
                            + e.errorDetail
                            + "  "
                            + e.errorMessage);
        }

        @Override
        public void onCancel() {
            LogUtils.logDebug(TAG, " LoginActivity : onCancel()");
        }
    }

    /**
     * Requests the QQ profile with the token stored in mTencent; the reply comes back through a
     * new BaseUiListener.
     */
    class DataThread extends Thread {
        @Override
        public void run() {
            UserInfo info = new UserInfo(JDLoginActivity.this, mTencent.getQQToken());
            info.getUserInfo(new BaseUiListener());
        }
    }

    /**
     * Ends the SDK session, then hands the collected QQ user to LoginThread with the "qqc" tag to
     * sign in to the app's own account.
     */
    private void bindUser() {
        mTencent.logout(this);
        (new LoginThread(this, "qqc", tencenUser)).start();
    }

    /**
     * Stores the chosen path under "login_type": 1 account login, 2 register, 3 Weibo, 4 QQ, 5
     * Weixin.
     */
    private void saveLoginType(int type) {
        AppPrefs.saveIntPref(this, "login_type", type);
    }
}
