/*
 * Builds a tab host of channel categories or areas loaded in the background, choosing which from
 * the intent's "tag" extra. createtabSpec starts a ThreadData worker that fetches categories for
 * "class", or top areas for "city" and "homeCity". The worker posts the list or the ApiException
 * to DataHandler on the main thread with what 1, 2 or 3. DataHandler hides the loading view and
 * adds one tab per item, each opening JDAddClassChannelActivity with the item's kind and id. In
 * "homeCity" mode a top bar is also shown, whose button leads to the main control screen once a
 * city is stored.
 */
package com.alraren.control.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.alraren.control.R;
import com.alraren.control.controls.CommonTabSpec;
import com.alraren.control.ctrl.ui.act.JDControlMainActivity;
import com.alraren.control.ctrl.ui.act.RotationActivityGroup;
import com.alraren.control.entities.Area;
import com.alraren.control.entities.ChannelCategory;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.service.impl.CacheRepository;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.http.HttpBaseData;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.DialogHelper;
import com.alraren.control.util.PreferenceStore;

import java.util.HashMap;
import java.util.List;

public class VerticalTabActivity extends RotationActivityGroup {
    private TabHost mTabHost;
    private TabWidget mTabs;
    private ControlRepository mChannelInfoManage;
    private CacheRepository mAreaInfoServiceImpl;
    /**
     * Set to "homeCity" by the worker thread and copied into each area tab's intent by
     * DataHandler; stays empty in other modes.
     */
    private String tag = "";
    private CommonTabSpec mCommonTabSpec;
    /**
     * Loading indicator, visible from creation until DataHandler handles a result message.
     */
    private LinearLayout mLoadLinear;
    private RelativeLayout mRelativeLayout;
    private Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comnon_frame);
        // Used to log how long initWidget takes, in milliseconds.
        long  start = System.currentTimeMillis();
        initWidget();
        LogUtils.logError("@@@", "end-start:" + (System.currentTimeMillis() - start));
    }

    private void initWidget() {
        mRelativeLayout = (RelativeLayout) findViewById(R.id.relative_top);
        mButton = (Button) findViewById(R.id.area_edit_back);
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabs = (TabWidget) findViewById(android.R.id.tabs);
        mLoadLinear = (LinearLayout) findViewById(R.id.loading_layout);
        mLoadLinear.setVisibility(View.VISIBLE);
        mChannelInfoManage = new ChannelDataManager(this);
        mAreaInfoServiceImpl = new CacheRepository(this);
        // Tabs are added later by DataHandler, when the background load returns.
        mCommonTabSpec = new CommonTabSpec(this, mTabHost, this.getLocalActivityManager(), false);
        mTabHost.setOnTabChangedListener(mOnTabChangedListener);
        mTabHost.setCurrentTab(0);
        createtabSpec(mCommonTabSpec);
    }

    protected void createtabSpec(CommonTabSpec mCommonTabSpec) {
        Intent intent = getIntent();
        // The handler is created here on the main thread, so its messages are handled there and
        // may touch views.
        Handler handler = new DataHandler(mCommonTabSpec);
        if (intent != null) {
            String stringExtra = intent.getStringExtra("tag");
            // Only home-city mode shows the top bar and wires its button.
            if ("homeCity".equals(stringExtra)) {
                binderListener();
            }
            // The fetch runs on a new thread; its single message carries the outcome to
            // DataHandler.
            new ThreadData(handler, stringExtra).start();
        }
    }

    /**
     * Turns the worker's result into tabs. what 1 carries a list of ChannelCategory, 2 a list of
     * Area, and 3 an ApiException.
     */
    private class DataHandler extends Handler {
        private final CommonTabSpec mCommonTabSpec;

        public DataHandler(CommonTabSpec commonTabSpec) {
            mCommonTabSpec = commonTabSpec;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                mLoadLinear.setVisibility(View.GONE);
                List<ChannelCategory> category = (List<ChannelCategory>) msg.obj;
                if (!ControlUtils.isEmptyList(category)) {
                    for (ChannelCategory channelCategory : category) {
                        Intent menuIntent = new Intent(VerticalTabActivity.this, JDAddClassChannelActivity.class);
                        menuIntent.putExtra("add", "category");
                        menuIntent.putExtra("id", channelCategory.getCategoryId());
                        // Each category tab gets the id "city" plus the category id, and its
                        // intent marks it as a category with that id.
                        mCommonTabSpec.createTabHost(channelCategory.getCategoryName(), R.drawable.blog, menuIntent, "city" + channelCategory.getCategoryId());
                    }
                }
                break;
            case 2:
                mLoadLinear.setVisibility(View.GONE);
                List<Area> areaInfo = (List<Area>) msg.obj;
                if (!ControlUtils.isEmptyList(areaInfo)) {
                    for (int i = 0; i < areaInfo.size(); i++) {
                        Area area = areaInfo.get(i);
                        Intent menuIntent = new Intent(VerticalTabActivity.this, JDAddClassChannelActivity.class);
                        menuIntent.putExtra("add", "area");
                        menuIntent.putExtra("id", area.getId());
                        // Only home-city mode forwards its tag to the area tabs.
                        if (!ControlUtils.isEmptyString(tag)) {
                            menuIntent.putExtra("tag", tag);
                        }
                        mCommonTabSpec.createTabHost(area.getAreaName(), R.drawable.blog, menuIntent, "area" + area.getId());
                        HashMap<String, Object> regionMap = PreferenceStore.getRegionMap(VerticalTabActivity.this);
                        String provinceName = (String) regionMap.get("province");
                        int provinceId = (Integer) regionMap.get("provinceId");
                        String areaName = area.getAreaName();
                        // Selects the tab whose area matches the saved province by name or id; if
                        // several match, the last one wins. For example, with provinceId 5 and
                        // areas [id 3, id 5], tab 1 becomes current.
                        if(!ControlUtils.isEmptyString(areaName) && (areaName.equals(provinceName) || area.getId() == provinceId)){
                            mTabHost.setCurrentTab(i);
                        }
                    }
                }
                break;
            case 3:
                mLoadLinear.setVisibility(View.GONE);
                ApiException exception = (ApiException) msg.obj;
                if (exception != null) {
                    // Shows the server's error text only when the exception carries response data;
                    // a null exception shows the empty-data message instead.
                    HttpBaseData errorData = exception.getHttpBaseData();
                    if (errorData != null) {
                        UiUtility.showToastOnUiThread(VerticalTabActivity.this, errorData.getError());
                    }
                } else {
                    UiUtility.showThrottledToast(VerticalTabActivity.this, R.string.app_data_empty);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Runs the fetch chosen by mTag off the main thread and sends exactly one message to mHandler.
     * For a tag matching no case, the message keeps what 0, which DataHandler ignores, so the
     * loading view stays visible.
     */
    private class ThreadData extends Thread {
        private final Handler mHandler;
        private final String mTag;

        public ThreadData(Handler handler, String stringExtra) {
            mHandler = handler;
            mTag = stringExtra;
        }

        @Override
        public void run() {
            Message msg = mHandler.obtainMessage();
            try {
                if (getIntent() != null) {
                    if ("class".equals(mTag)) {
                        msg.obj = mChannelInfoManage.getChannelCategories();
                        msg.what = 1;
                    } else if ("city".equals(mTag)) {
                        msg.obj = mAreaInfoServiceImpl.getTopAreas();
                        msg.what = 2;
                    } else if ("homeCity".equals(mTag)) {
                        // Writes the shared tag field before the message is sent, so DataHandler
                        // sees it when building area tabs.
                        tag = "homeCity";
                        msg.obj = mAreaInfoServiceImpl.getTopAreas();
                        msg.what = 2;
                    }
                }
            } catch (ApiException e) {
                // An ApiException is handed to the main thread as the message object with what 3
                // instead of propagating.
                msg.obj = e;
                msg.what = 3;
            }

            mHandler.sendMessage(msg);
        }
    }

    /**
     * Shows the top bar and makes its button go to the main control screen, but only once a valid
     * city is stored.
     */
    private void binderListener() {
        mRelativeLayout.setVisibility(View.VISIBLE);
        mButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A stored city id below 1 means no valid city yet. An alert asks for the area to
                // be corrected, and both of its buttons do nothing.
                if(PreferenceStore.getCityId(VerticalTabActivity.this) < 1){
                    DialogHelper dialogHelper = new DialogHelper(VerticalTabActivity.this);
                    dialogHelper.showAlertDialog(getResources().getString(R.string.regional_choice_is_not_correct), getResources().getString(R.string.correct_the_selection_area), android.R.drawable.ic_dialog_info,
                            new DialogHelper.ConfirmCallback() {

                                @Override
                                public void binderOK() {

                                }

                                @Override
                                public void binderCannel() {

                                }
                            });

                }else{
                    Intent intent = new Intent(VerticalTabActivity.this, JDControlMainActivity.class);
                    // Opens the main control screen for the saved device with the TAB_TO_HOME
                    // extra, then finishes this screen.
                    intent.putExtra("rcId", PreferenceStore.getDeviceId(VerticalTabActivity.this));
                    intent.putExtra("TAB_TO_HOME", "TAB_TO_HOME");
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Only logs the id of the newly selected tab.
     */
    private final TabHost.OnTabChangeListener mOnTabChangedListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            LogUtils.logDebug("@@@", "tabId:" + tabId);
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to the app's analytics helper.
        ControlUtils.onResumeAnalytics(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ControlUtils.onPauseAnalytics(this);
    }
}
