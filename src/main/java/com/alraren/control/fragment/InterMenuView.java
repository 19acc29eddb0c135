/*
 * Builds the app's home menu from an existing layout and routes each row to its screen, web page,
 * popup or setting. onClick handles every row and each ToggleButton writes its state to
 * SdkManager; initUserInfo and updateData refresh the login label. The wake-up row depends on the
 * con type with drive 2, which is read from storage once in init. A tap on that row shows a
 * WakeUpDialog, and a background thread then sends the con type's code to the "audiotwo" device
 * several times and posts FINISH to the Handler given through setHandler. setWakeUpVisibility
 * hides the row and stops a running send loop through the volatile kjtwoisUse flag.
 */
package com.alraren.control.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alraren.control.ApiUrls;
import com.alraren.control.R;
import com.alraren.control.UrlConfig;
import com.alraren.control.activity.JDBusinessMainActivity;
import com.alraren.control.activity.JDLoginActivity;
import com.alraren.control.activity.JDShakeActivity;
import com.alraren.control.activity.JDShareActivity;
import com.alraren.control.activity.JDSocketMessageActivity;
import com.alraren.control.activity.JDUserInfoActivity;
import com.alraren.control.controls.AboutPopWindow;
import com.alraren.control.controls.WakeUpDialog;
import com.alraren.control.ctrl.adscache.ConTypeRepository;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.driver.Devices;
import com.alraren.control.ctrl.impl.SdkManager;
import com.alraren.control.ctrl.model.AllConType;
import com.alraren.control.ctrl.ui.act.JDWifiConfigActivity;
import com.alraren.control.ctrl.wifi.smarttv.WifiSmartMainActivity;
import com.alraren.control.entities.ShareObject;
import com.alraren.control.entities.UserInfo2;
import com.alraren.control.image.AppConfig2;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.AppUtils;

import java.util.Map;

public class InterMenuView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Same action string that PhotoFragment registers a receiver for, and it reloads its page when
     * the broadcast arrives.
     */
    public static String USER_EXIT = "com.alraren.control.user_exit";
    private View mView;
    private Handler mHandler;
    private Activity mActivity;
    private RelativeLayout mUserStatus;
    private RelativeLayout about;
    private TextView mUserName;
    private TextView homeTitle;
    private ToggleButton shakePrompt;
    private ToggleButton screenPrompt;
    private RelativeLayout mFriendsRecommended;
    private RelativeLayout mKukanFeedback;
    private RelativeLayout mHelp;
    private RelativeLayout mail;
    private RelativeLayout addWifiCenter;
    private RelativeLayout wakeUp;
    /**
     * Driver for "audiotwo", fetched once in init; every wake-up send goes through it.
     */
    private Devices devices;
    /**
     * Read once in init by getConType. Its active count and active source drive the wake-up loop,
     * and a positive count is required before setWakeUpVisibility shows the row.
     */
    private AllConType.Contype kjtwoContype;
    /**
     * Written on the UI thread by setWakeUpVisibility and read by SendwakeUThread before each
     * send, so volatile makes a hide stop the loop at the next pass.
     */
    volatile boolean kjtwoisUse = true;

    /**
     * Most recent wake-up dialog, null until the first wake-up; each new wake-up replaces the
     * reference.
     */
    WakeUpDialog dialog;

    /**
     * Views are bound at once, so the given view must already contain layout_home_menu.
     */
    public InterMenuView(Activity mActivity, View view) {
        this.mActivity = mActivity;
        init(view);
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Text and background image are exclusive: setting text clears the background resource, and
     * sethomeTitleBackground clears the text.
     */
    public void sethomeTitleText(String text) {
        homeTitle.setText(text);
        homeTitle.setBackgroundResource(0);
    }

    public void sethomeTitleText(int resid) {
        homeTitle.setText(resid);
        homeTitle.setBackgroundResource(0);
    }

    public void sethomeTitleBackground(int resid) {
        homeTitle.setText("");
        homeTitle.setBackgroundResource(resid);
    }

    private void init(View view) {
        // Every later lookup searches this menu layout, not the view that was passed in.
        mView = view.findViewById(R.id.layout_home_menu);
        about = (RelativeLayout) mView.findViewById(R.id.about);
        mUserName = (TextView) mView.findViewById(R.id.home_username);
        shakePrompt = (ToggleButton) mView.findViewById(R.id.shake_prompt);
        mUserStatus = (RelativeLayout) mView.findViewById(R.id.user_status);
        homeTitle = (TextView) mView.findViewById(R.id.home_title);
        screenPrompt  = (ToggleButton) mView.findViewById(R.id.screen_prompt);
        // Both toggles get their stored state before their listeners are attached, so this initial
        // setChecked does not call onCheckedChanged and write the value back.
        shakePrompt.setChecked(SdkManager.isShakePrompt());
        mFriendsRecommended = (RelativeLayout) mView.findViewById(R.id.friends_recommended);
        mKukanFeedback = (RelativeLayout) mView.findViewById(R.id.kukan_feedback);
        mHelp = (RelativeLayout) mView.findViewById(R.id.help);
        mail = (RelativeLayout) mView.findViewById(R.id.mail_rl);
        addWifiCenter = (RelativeLayout) mView.findViewById(R.id.wifi_center);
        wakeUp = (RelativeLayout) mView.findViewById(R.id.wake_up);
        // On this channel the mall and feedback rows are hidden, so their click cases are never
        // reached.
        if (ControlUtils.isEnctrlChannel(mActivity.getApplicationContext())) {
            mail.setVisibility(View.GONE);
            mKukanFeedback.setVisibility(View.GONE);
        }
        screenPrompt.setChecked(SdkManager.isReverse());
        mUserStatus.setOnClickListener(this);
        // A tap on the menu root matches no case and falls to default, so it only sends the
        // "toggle" broadcast.
        mView.setOnClickListener(this);
        mFriendsRecommended.setOnClickListener(this);
        mView.findViewById(R.id.shake).setOnClickListener(this);
        mView.findViewById(R.id.chat_room).setOnClickListener(this);
        mKukanFeedback.setOnClickListener(this);
        screenPrompt.setOnCheckedChangeListener(this);
        shakePrompt.setOnCheckedChangeListener(this);
        about.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        mail.setOnClickListener(this);
        addWifiCenter.setOnClickListener(this);
        // The smart-TV screen, which nothing else starts, is entered beside the Wi-Fi box.
        mView.findViewById(R.id.smart_tv).setOnClickListener(this);
        wakeUp.setOnClickListener(this);
        mView.findViewById(R.id.business).setOnClickListener(this);
        // With no share targets the recommend row is hidden, and the share intent below is never
        // built.
        if(ControlUtils.isEmptyList(AppUtils.getShareTargets(mActivity))){
            mFriendsRecommended.setVisibility(View.GONE);
        }

        // User label first, then the drive-2 con type from storage, then the device that wake-up
        // sends go to.
        initUserInfo();
        kjtwoContype = getConType();
        devices = DeviceDriverManager.instanceDriverManager().getDevices("audiotwo");
    }

    /**
     * Returns the inner menu layout found in init, not the view given to the constructor.
     */
    public View onCreateView() {
        return mView;
    }

    public void onResume(){
    }



    @Override
    public void onClick(View v) {
        // Sent before the switch, so every click, including those that match no case, broadcasts
        // the "toggle" action.
        Intent toggle = new Intent();
        toggle.setAction("toggle");
        mActivity.sendBroadcast(toggle);
        switch (v.getId()) {
        case R.id.wifi_center: {
            Intent intent = new Intent(mActivity, JDWifiConfigActivity.class);
            // Marks the Wi-Fi config screen as opened from this menu.
            intent.putExtra("fromMenu", true);
            mActivity.startActivity(intent);
            break;
        }
        case R.id.smart_tv:
            mActivity.startActivity(new Intent(mActivity, WifiSmartMainActivity.class));
            break;
        case R.id.user_status:
            // Logged in opens the user detail screen; otherwise the login screen opens.
            if (AppUtils.isLoggedIn(mActivity)) {
                ActionLogManager.logAction(PageNames.settingPage, "m_setting_login", "进入详情");
                ControlUtils.recordEvent(mActivity, "setup_userdetail");
                Intent intent = new Intent(mActivity, JDUserInfoActivity.class);
                // The stored auth cookie value is passed as an extra under the same key it has in
                // the stored map.
                Map<String, Object> user_info = AppPrefs.readSuncamMap(mActivity);
                String user_auth_value = (String) user_info.get(UserInfo2.KEY_COOKIE_AUTH);
                intent.putExtra(UserInfo2.KEY_COOKIE_AUTH, user_auth_value);
                mActivity.startActivity(intent);
            } else {
                ControlUtils.recordEvent(mActivity, "setup_login");
                ActionLogManager.logAction(PageNames.settingPage, "m_setting_login", "登录");
                Intent intent = new Intent(mActivity, JDLoginActivity.class);
                // Records loginPageFromHomePage under loginPageFrom in AppConfig2 before the login
                // screen starts.
                AppConfig2.getInstance(mActivity).setAttribute("loginPageFrom", "loginPageFromHomePage");
                mActivity.startActivity(intent);
            }
            break;
        case R.id.wake_up:
            // The dialog is shown on the UI thread first, then the sends run on their own thread
            // so the 180 ms sleeps do not block the UI.
            showWakeUpPrompt();
            new SendwakeUThread().start();
            break;
        case R.id.mail_rl:
            UiUtility.openUrl(mActivity, mActivity.getResources().getString(R.string.mail), UrlConfig.mallUrl);
            ActionLogManager.logAction(PageNames.ctrlPage, "app_help", UrlConfig.mallUrl);
            break;
        case R.id.shake:
            mActivity.startActivity(new Intent(mActivity, JDShakeActivity.class));
            break;
        case R.id.chat_room:
            mActivity.startActivity(new Intent(mActivity, JDSocketMessageActivity.class));
            break;
        case R.id.kukan_feedback:
            ActionLogManager.logAction(PageNames.settingPage, "m_setting_feedback", "");
            ControlUtils.openFeedback(mActivity,UrlConfig.feedbackUrl, true);
            break;
        case R.id.help:
            UiUtility.openWebView(mActivity, mActivity.getResources().getString(R.string.home_help),
                    UrlConfig.helpMainUrl);
            ActionLogManager.logAction(PageNames.ctrlPage, "app_help", UrlConfig.helpMainUrl);
            break;
        case R.id.friends_recommended:
            ControlUtils.recordEvent(mActivity, "setup_share");
            ActionLogManager.logAction(PageNames.settingPage, "m_setting_share", "");
            Intent intent = new Intent(mActivity,JDShareActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ShareObject shareObject = new ShareObject();
            String shareSubject = mActivity.getResources().getString(R.string.app_name);
            // The first "%S" in the share text becomes the app name. For example, "Try %S" with
            // app name "X" gives "Try X". A space and the download URL, with {appid} replaced by
            // this install's uid, are then appended.
            String shareContent = mActivity.getResources().getString(R.string.share_content)
                                      .replaceFirst("%S", shareSubject);
            String activateKey = ApiUrls.appDownloadUrl.replace("{appid}",ControlUtils.getAppUid(mActivity));
            shareObject.setContent(shareContent +" "+activateKey);
            intent.putExtra(JDShareActivity.SHARE_OBJECT, shareObject);
            mActivity.startActivity(intent);
            break;
        case R.id.business:
            // opens merchant activation by invite code or scan
            mActivity.startActivity(new Intent(mActivity, JDBusinessMainActivity.class));
            break;
        case R.id.about:
            // The about popup is anchored to the activity's decor view.
            new AboutPopWindow(mActivity).ShowAboutPopWindow(mActivity.getWindow().getDecorView());
            break;
        default:
            break;
        }
    }

    /**
     * Not cancelable, so back or an outside tap does not close it; goneWakeUpPrompt or the
     * dialog's own WakeUpFinish ends it.
     */
    public void showWakeUpPrompt(){

        dialog = new WakeUpDialog(mActivity);
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Dismisses only the most recent dialog, and does nothing if no wake-up has run yet.
     */
    public void goneWakeUpPrompt(){
         if(!ControlUtils.isNull(dialog)){
             dialog.dismiss();
         }

    }

    /**
     * Forwards the end of the wake-up to the current dialog, if there is one.
     */
    public void WakeUpFinish(){
        if(!ControlUtils.isNull(dialog)){
            LogUtils.logError("InterMenuView", "WakeUpFinish");
            dialog.WakeUpFinish();
        }

    }

    /**
     * After sending, posts FINISH to the handler given in setHandler. setHandler must have been
     * called before a wake-up starts.
     */
    class SendwakeUThread extends Thread{

        @Override
        public void run() {
            super.run();
            // FINISH is posted after sendwakeUpCmd returns, whether the loop ran fully, broke
            // early, or returned at once because no con type was loaded.
            sendwakeUpCmd();
            mHandler.sendEmptyMessage(DevicesFragment.FINISH);
            LogUtils.logError("InterMenuView", "FINISH:");
        }
    }

    // Sends the wake-up code repeatedly until done or the wake-up entry is disabled.
    public void sendwakeUpCmd(){
        // The active count sets how many sends happen. For example, 10 sends at 180 ms each take
        // about 1.8 s. With a count of 0 or less nothing is sent, but the vibration and FINISH
        // still happen.
        if (ControlUtils.isNull(kjtwoContype)) {
            return;
        }
        // This active count is the number of loop passes. For example, with a count of 3 and the
        // flag kept on, three sends happen and the total time is about 540 ms.
        int size = kjtwoContype.getAcitveNum();
        LogUtils.logError("InterMenuView", "size:"+size);
        String sendcmd = kjtwoContype.getActiveSrc();
        // Vibrates once, before the first send, and only when a con type is loaded.
        UiUtility.vibrate(mActivity);
        for(int j =0; j< size; j++){
            // The flag is checked before every send, so a hide from setWakeUpVisibility stops the
            // loop within one 180 ms step.
            if(kjtwoisUse){
                LogUtils.logError("InterMenuView", "j:"+j);
                devices.sendCMD(sendcmd);
                try {
                    // An interrupt is only logged, and the loop goes on to the next pass.
                    Thread.sleep(180);
                } catch (InterruptedException e) {
                    LogUtils.logError("InterMenuView", "e:"+e.getMessage());
                }

            }else {
                break;
            }

        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      switch (buttonView.getId()) {
      case R.id.shake_prompt:
          SdkManager.setShakePrompt(isChecked);
          break;
      case R.id.screen_prompt:
          SdkManager.setReverse(isChecked);
          break;
      default:
          break;
      }
    }

    /**
     * When logged in, the stored user_facename is shown; otherwise cookies are cleared and the
     * login label is shown.
     */
    public void initUserInfo(){
        boolean isLoggedIn = AppUtils.isLoggedIn(mActivity);
        if(isLoggedIn){
            Map<String,Object> user_info =  AppPrefs.readSuncamMap(mActivity);
            String userName = (String) user_info.get("user_facename");
            mUserName.setText(userName);
        }else {
            ControlUtils.clearCookies(mActivity);
            mUserName.setText(mActivity.getResources().getString(R.string.login_user));
        }
    }
     /**
      * Called by the host after a login or logout to refresh the label.
      */
     public void updateData(){
         initUserInfo();
     }



     /**
      * The row shows only when it is asked for and a con type with a positive active count is
      * loaded; in every other case it is hidden, the dialog is dismissed and any running send loop
      * stops.
      */
     public void setWakeUpVisibility(boolean isVisibility){
         if(isVisibility && !ControlUtils.isNull(kjtwoContype) && kjtwoContype.getAcitveNum()>0){
             wakeUp.setVisibility(View.VISIBLE);
             kjtwoisUse = true;
         }else {
             wakeUp.setVisibility(View.GONE);
             goneWakeUpPrompt();
             kjtwoisUse = false;
         }

     }

    // Returns the last loaded con type whose drive is 2, or an empty one, or null when nothing is stored.
    public AllConType.Contype getConType(){
        // Reads the stored con types through a repository bound to this activity.
        ConTypeRepository conTypeRepository = new ConTypeRepository( mActivity);
        AllConType allConType = conTypeRepository.loadConTypes();

        // Starts from an empty Contype when con types are stored, so no entry with drive 2 leaves
        // this default in place. Contype is an inner class and needs the enclosing instance.
        AllConType.Contype kjtwoContype = null;
        LogUtils.logError("InterMenuView","allConType:"+allConType);
        if (!ControlUtils.isNull(allConType)) {
            kjtwoContype = allConType.new Contype();
            int size = allConType.getResult().size();
            // Each match overwrites the previous one, so the last one wins. For example, drives
            // [1, 2, 3, 2] return the entry at index 3.
            for (int i = 0; i < size; i++) {
                kjtwoContype = allConType.getResult().get(i).getDrive() == 2 ? allConType.getResult().get(i)
                        : kjtwoContype;
            }
        }
        return kjtwoContype;
    }

}
