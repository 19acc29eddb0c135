/*
 * Shows the available connection types in a grid, lets the user pick one, and opens the next
 * screen with the chosen type saved in PreferenceStore. The repository's list is loaded in
 * onCreate, and initdefautValue picks the first highlighted entry. Grid taps replace mContype, and
 * the next-step button reads mContype.getDrive() to decide where to go. For the Wi-Fi type,
 * navigation may wait for WifiDeviceManager's loadCallBack. Between onStart and onStop a receiver
 * listens for the headset-plug broadcast and jumps straight to device type selection in audio
 * mode.
 */
package com.alraren.control.ctrl.ui.act;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.alraren.control.R;
import com.alraren.control.UrlConfig;
import com.alraren.control.ctrl.adapter.DriverGridAdapter;
import com.alraren.control.ctrl.adscache.ConTypeRepository;
import com.alraren.control.ctrl.adscache.VolumeHelper;
import com.alraren.control.ctrl.config.CtrlPreferences;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.driver.DriverAudioTwo;
import com.alraren.control.ctrl.driver.DriverWifi;
import com.alraren.control.ctrl.model.AllConType;
import com.alraren.control.ctrl.wifi.WifiDeviceManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.ActivityStack;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.sys.service.manager.StasManager;
import com.alraren.control.util.PreferenceStore;

import java.util.List;

/**
 * 驱动展示与选择.
 */
public class JDDriverActivity extends RotationActivity implements View.OnClickListener, WifiDeviceManager.LoadCallback {
    private String TAG = JDDriverActivity.class.getSimpleName();

    /**
     * Index of the entry highlighted on first display; it is handed to DriverGridAdapter and also
     * picks the starting mContype.
     */
    private int defautValue = 0;
    private Dialog progressDialog;
    private GridView listdriver;
    private DriverGridAdapter driverAdpater;
    private TextView topCenter, descConnect;
    private Button nextStepBtn, helpBtn;
    private ConTypeRepository mConTypeRepository;
    private AllConType mAllConType;
    /**
     * The entry the next-step button acts on; initdefautValue sets it first, and each grid tap
     * replaces it.
     */
    private AllConType.Contype mContype;
    private int screenWidth;
    private DeviceDriverManager mManager;
    private CheckBroadcastReceiver mCheckBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushPending(this);
        setContentView(R.layout.jd_ctrl_act_driver);
        ControlUtils.requestStoragePermission(this);
        progressDialog = UiUtility.createWhiteDialog(this, this.getResources().getString(R.string.loading));
        mManager = DeviceDriverManager.instanceDriverManager();
        topCenter = (TextView) findViewById(R.id.top_center);
        listdriver = (GridView) findViewById(R.id.listdriver);
        topCenter.setText(R.string.select_driver);
        descConnect = (TextView) findViewById(R.id.desc_connect);
        nextStepBtn = (Button) findViewById(R.id.step_next);
        helpBtn = (Button) findViewById(R.id.top_right);
        findViewById(R.id.iv_indicatorLight).setVisibility(View.GONE);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The grid keeps a 480:320 aspect ratio from the screen width, so a 1080-pixel-wide screen
        // gives a 720-pixel-tall grid.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth * 320.0 / 480.0));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.driver_top);
        listdriver.setLayoutParams(layoutParams);
        mConTypeRepository = new ConTypeRepository(this);
        // The result list must not be empty, because initdefautValue indexes into it right away;
        // an empty list makes get(0) or get(-1) throw IndexOutOfBoundsException.
        mAllConType = mConTypeRepository.loadConTypes();
        // Must run before the adapter is built, because the adapter receives defautValue; it also
        // writes to descConnect, which is looked up above.
        initdefautValue();
        driverAdpater = new DriverGridAdapter(JDDriverActivity.this, mAllConType.getResult(), defautValue);
        listdriver.setAdapter(driverAdpater);
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new receiver is registered on every start and unregistered in onStop, so each register
        // call is matched by exactly one unregister.
        mCheckBroadcastReceiver = new CheckBroadcastReceiver();
        IntentFilter filter = new IntentFilter("com.alraren.control.headset_plug");
        registerReceiver(mCheckBroadcastReceiver, filter);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(mCheckBroadcastReceiver);
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initdefautValue() {
        // With IR present and not a UEI device, the last entry is preselected; for four types that
        // is index 3, otherwise index 0.
        if (mManager.isHaveIR() && !mManager.isUEIDevice()) {
            defautValue = mAllConType.getResult().size() - 1;
        } else {
            defautValue = 0;
        }
        mContype = mAllConType.getResult().get(defautValue);

        setBuyBtnVisibility(mContype);

        // The description under the grid always matches the current mContype; onItemSelected
        // refreshes it the same way.
        descConnect.setText(mContype.getDesc());
    }

    public void setListener() {
        nextStepBtn.setOnClickListener(this);
        helpBtn.setOnClickListener(this);
        listdriver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemSelected(parent, position);
            }

        });
    }

    /**
     * Updates mContype and the description, then redraws the highlight by hand across the visible
     * grid cells.
     */
    private void onItemSelected(AdapterView<?> parent, int position) {
        listdriver.setSelection(position);
        mContype = mAllConType.getResult().get(position);
        descConnect.setText(mContype.getDesc());
        LogUtils.logError(TAG, "mContype:" + mContype);
        setBuyBtnVisibility(mContype);
        // getChildCount covers only visible cells, and child i shows adapter position firstVisible
        // + i; tapping position 5 with first visible 3 highlights child 2 and clears the rest.
        for (int i = 0; i < listdriver.getChildCount(); i++) {
            if (i == position - parent.getFirstVisiblePosition()) {
                parent.getChildAt(i).setBackgroundResource(R.drawable.jd_ctrl_bg_gridview_selected);
            } else {
                // Cells can be missing while the grid is laying out, so null children are skipped
                // before their background is reset.
                if (parent.getChildAt(i) != null)
                    parent.getChildAt(i).setBackgroundResource(android.R.color.transparent);
            }
        }
    }

    private void setBuyBtnVisibility(AllConType.Contype contype) {
    }

    private void forwardConnActivity() {
        Intent intent = new Intent();
        // Drive codes 0 to 2 only differ in the stored connect type: the manager's device model,
        // "audio" or "audiotwo". Code 3 goes through the Wi-Fi device list, and any other value
        // does nothing.
        switch (mContype.getDrive()) {

            case 0:

                intent.setClass(JDDriverActivity.this, JDSelectDeviceTypeActivity.class);
                PreferenceStore.putString(JDDriverActivity.this, "device_connect_type", mManager.getDeviceModel());
                PreferenceStore.putString(JDDriverActivity.this, "device_code", "3");
                StasManager.addActionLog(PageNames.ctrlPage, "ctrl_connect_type", "3");
                startActivity(intent);
                break;
            case 1:

                intent.setClass(JDDriverActivity.this, JDSelectDeviceTypeActivity.class);
                PreferenceStore.putString(JDDriverActivity.this, "device_connect_type", "audio");
                PreferenceStore.putString(JDDriverActivity.this, "device_code", "3");
                StasManager.addActionLog(PageNames.ctrlPage, "ctrl_connect_type", "3");
                startActivity(intent);
                break;
            case 2:

                intent.setClass(JDDriverActivity.this, JDSelectDeviceTypeActivity.class);
                PreferenceStore.putString(JDDriverActivity.this, "device_connect_type", "audiotwo");
                PreferenceStore.putString(JDDriverActivity.this, "device_code", "3");
                //统计选取的驱动类型
                StasManager.addActionLog(PageNames.ctrlPage, "ctrl_connect_type", "3");
                startActivity(intent);
                break;
            case 3:

                WifiDeviceManager mgr = WifiDeviceManager.getInstance(getApplicationContext());
                List<GizWifiDevice> devices = mgr.getDevices();
                // While the list is still empty, the loading dialog is shown and this activity
                // waits as the manager's callback; loadCallBack then continues the navigation.
                if (ControlUtils.isEmptyList(devices)) {
                    // 设备列表为空时等待加载回调
                    progressDialog.show();
                    mgr.setCallback(this);
                } else {
                    // Reached only with a non-empty list, so forwardWifiAct here sees one device
                    // or more.
                    forwardWifiAct(devices);
                }
                break;

            default:
                break;
        }
    }

    private void forwardWifiAct(List<GizWifiDevice> currentDevices) {
        // The static Wi-Fi connection flag is set before branching, so it is set even when the
        // single device turns out to be offline.
        DriverWifi.CONN_STATUS = true;
        Intent intent = new Intent();
        // With exactly one device, the user goes straight to type selection if it is online, and
        // its MAC is stored and handed to the Wi-Fi driver; if offline, only a toast appears. Two
        // or more devices open the device list instead.
        if (currentDevices.size() == 1) {
            if (currentDevices.get(0).getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline) {
                intent.setClass(this, JDSelectDeviceTypeActivity.class);
                PreferenceStore.putString(this, "device_connect_type", "wifi");
                PreferenceStore.putString(this, "device_code", "3");
                PreferenceStore.putString(this, "conn_device_addr", currentDevices.get(0).getMacAddress());
                ((DriverWifi) DeviceDriverManager.instanceDriverManager(this.getApplicationContext()).getDevices(
                        "wifi")).setCustObj(currentDevices.get(0).getMacAddress());
                StasManager.addActionLog(PageNames.ctrlPage, "ctrl_connect_type",
                        "3");
                startActivity(intent);
            } else {
                Toast.makeText(this, getText(R.string.wifi_center_offline), Toast.LENGTH_SHORT).show();
            }
        } else {
            intent.setClass(this, JDWifiDeviceListActivity.class);
            PreferenceStore.putString(this, "device_connect_type", "wifi");
            PreferenceStore.putString(this, "device_code", "3");
            StasManager.addActionLog(PageNames.ctrlPage, "ctrl_connect_type", "3");
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_right:
                // Opens the help page in a web view and logs which URL was shown.
                UiUtility.openWebView(JDDriverActivity.this, "帮助", UrlConfig.helpPage10200Url);
                StasManager.addActionLog(PageNames.ctrlPage, "app_help", UrlConfig.helpPage10200Url);
                break;
            case R.id.step_next:
                forwardConnActivity();
                break;

            default:
                break;
        }
    }

    public void clickLeft(View v) {
        onBackPressed();
    }

    public class CheckBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as 0, and only positive values act; zero and negative values
            // are ignored.
            int plugStatus = intent.getIntExtra("headset_plug_status", 0);
            LogUtils.logError(TAG, "flag: " + plugStatus);
            if (plugStatus != 0) {
                if (plugStatus > 0) {

                    CtrlPreferences preferences = new CtrlPreferences(getApplicationContext(),
                            "ykan_ctrl");
                    // Before switching to audio mode, the volume is restored to the strength
                    // stored in the "ykan_ctrl" preferences.
                    VolumeHelper.setVolume(getApplicationContext(), preferences.getStrength());

                    Intent selectTypeIntent = new Intent();
                    selectTypeIntent.setClass(JDDriverActivity.this, JDSelectDeviceTypeActivity.class);
                    // The static DriverAudioTwo flag decides whether the saved type is "audiotwo"
                    // or "audio".
                    if (DriverAudioTwo.CONN_STATUS) {
                        PreferenceStore.putString(getApplicationContext(), "device_connect_type",
                                "audiotwo");
                    } else {
                        PreferenceStore.putString(getApplicationContext(), "device_connect_type",
                                "audio");
                    }
                    PreferenceStore.putString(getApplicationContext(), "device_code", "3");

                    StasManager.addActionLog(PageNames.ctrlPage, "ctrl_connect_type", "3");
                    startActivity(selectTypeIntent);
                }
            }
        }
    }

    @Override
    public void loadCallBack(GizWifiErrorCode result, List<GizWifiDevice> devices) {
        // Closes the dialog opened in forwardConnActivity. The result and devices parameters are
        // not used; the list is read again from the manager.
        progressDialog.cancel();
        WifiDeviceManager mgr = WifiDeviceManager.getInstance(getApplicationContext());
        List<GizWifiDevice> devicesNow = mgr.getDevices();
        if (ControlUtils.isEmptyList(devicesNow)) {
            Intent intent = new Intent();
            intent.setClass(this, JDWifiConfigActivity.class);
            // CLEAR_TOP reuses an existing configuration screen in the task instead of stacking a
            // second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // On this empty-list path the callback is cleared after the user is sent to
            // configuration.
            mgr.setCallback(null);
        } else {
            // The callback is detached before forwarding, so a later load does not start
            // navigation from this activity again.
            mgr.setCallback(null);
            forwardWifiAct(devicesNow);
        }

    }
}
