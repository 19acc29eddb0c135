/*
 * Shows and edits the settings of the remote control whose id is stored as the current device id,
 * and sends test commands through that remote's device driver. onCreateView inflates the layout,
 * binds the views and registers listeners. Each onResume then calls getData, which reloads the
 * remote and its key data and shows or hides rows by remote sub-type, connection type, login state
 * and language. Click and toggle handlers write back to RemoteControlManager, CtrlPreferences or
 * PreferenceStore, start other activities or send broadcasts. They rely on currRemoteCtrl, cd,
 * type and devices, which only getData and onResume set.
 */
package com.alraren.control.ctrl.ui.nav;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.reflect.TypeToken;
import com.alraren.control.AppConfig2;
import com.alraren.control.R;
import com.alraren.control.UrlConfig;
import com.alraren.control.ctrl.adscache.VolumeHelper;
import com.alraren.control.ctrl.business.RemoteControlDataManager;
import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.config.CtrlPreferences;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.driver.Devices;
import com.alraren.control.ctrl.driver.DriverAudio;
import com.alraren.control.ctrl.driver.DriverAudioTwo;
import com.alraren.control.ctrl.driver.DriverWifi;
import com.alraren.control.ctrl.driver.service.ControlData;
import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.ctrl.driver.service.SendCommandOfAirCondition;
import com.alraren.control.ctrl.model.Operators;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.model.emuns.key.AirConditionRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.AirPurifierRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.BoxRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.DVDRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.FannerRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.LightRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.ProjectorRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.STBRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.SweeperRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.TVRemoteControlDataKey;
import com.alraren.control.ctrl.ui.act.JDControlMainActivity;
import com.alraren.control.ctrl.ui.act.JDShareQRActivity;
import com.alraren.control.ctrl.ui.act.JDStudyActivity;
import com.alraren.control.ctrl.ui.act.JDUpdateParamActivity;
import com.alraren.control.ctrl.ui.act.JDWifiDeviceListActivity;
import com.alraren.control.controls.CustScrollView;
import com.alraren.control.controls.CustScrollView.OnScrollListener;
import com.alraren.control.ctrl.ui.widget.RangeSeekBar;
import com.alraren.control.ctrl.ui.widget.RangeSeekBar.OnRangeSeekBarChangeListener;
import com.alraren.control.ctrl.wifi.WifiDeviceManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.service.IUser;
import com.alraren.control.sys.service.manager.StasManager;
import com.alraren.control.sys.service.manager.SysConfigManager;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.DownloadChannelDialog;
import com.alraren.control.util.PreferenceStore;
import com.umeng.common.message.Log;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public class SettingFragment extends Fragment implements OnClickListener,
        OnCheckedChangeListener, OnScrollListener {

    /**
     * Remote sub-type parsed from getRcSBType() in getData; sendcmd switches on it, and 7 takes
     * the air-conditioner path. It stays 0 until a remote has been loaded.
     */
    private int type;
    private ToggleButton hdPriority, btnEndkey;
    private TextView cityName, wifiName, wifiLabel, topCenter;
    private RangeSeekBar<Integer> rangeSeekBar, strengthSeekBar;
    /**
     * Reloaded on every onResume from the stored device id; null when no remote matches, and
     * getData and onResume then skip the remote-specific setup.
     */
    private RemoteControl currRemoteCtrl;
    /**
     * Key data for the set-top box TVPOWER key; a value starting with "bind;" makes the binding
     * row visible, and the unbind dialog clears it.
     */
    private RemoteControlData tvpowerRcd;
    /**
     * Both managers are created anew on each getData call, so they always use the current
     * activity.
     */
    private RemoteControlManager mBusinessRemoteControl;
    private RemoteControlDataManager businessControlData;
    protected DeviceDriverManager driverManager;
    private RelativeLayout mChannelEdit, hdRl, update, study, binding,
            channel_update, shareQr, addToDesktop, bindWifiDevice, relieveRl, rlUpload, rlEndkey;
    // 获得配置文件内的各种key对应的value
    private ControlData cd;

    private CustScrollView scrollview;
    private Button subBtn, addBtn, uploading, reset, strengthReset, strengthTest, test;
    private LinearLayout ll, ll0;
    protected TextView tvConnType;
    private Activity activity;
    private Devices devices;
    private CtrlPreferences dataUtils;
    // 进度条最大和默认值
    public int DEFAULT_VALUE = 400, DEFAULT_STRENGTH = 1, RESET_STRENGTH = 11;
    /**
     * Number that the interval test button passes to RemoteControlUtil.sendNumber.
     */
    private int test_value = 325;
    // 豆子指示灯
    private ImageView ivIndicatorLight;
    /**
     * Filled by getViewArrayAndSetListener in a fixed order (hdRl, relieveRl, mChannelEdit) and
     * handed to IUser.initSettingViewAndSetListener, so that order is part of the contract with
     * it.
     */
    private View[] views = new View[3];
    private IUser iUser;
    /**
     * Flips on every sendTestCommand call, so test sends alternate between the plain key and its
     * "_r" variant.
     */
    private boolean isRadix = false;
    private String TAG = SettingFragment.class.getSimpleName();

    public SettingFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Cached first because every resource lookup below and in initView resolves ids through
        // this activity.
        activity = getActivity();
        View view = inflater
                .inflate(
                        ResourceUtils.getResourceId(
                                activity.getApplicationContext(),
                                ResourceUtils.layoutType,
                                "jd_ctrl_setting_control_view"), container,
                        false);
        // Preference store that backs getStrength and saveStrength, which hold the custom volume
        // strength shared by the add, sub and reset buttons.
        dataUtils = new CtrlPreferences(activity, "ykan_ctrl");
        driverManager = DeviceDriverManager.instanceDriverManager();
        // initView must run before setListener, because setListener dereferences the views that
        // initView looks up.
        initView(view);
        setListener();
        return view;
    }

    public ImageView getIvIndicatorLight() {
        return ivIndicatorLight;
    }

    /**
     * Looks up most views by resource name at run time through ResourceUtils; the last five use
     * generated R.id constants directly.
     */
    private void initView(View view) {
        iUser = SysConfigManager.instanceSysConfig(activity).getUser();
        cityName = (TextView) view.findViewById(ResourceUtils.getResourceId(
                activity.getApplicationContext(), ResourceUtils.idType, "name"));

        topCenter = (TextView) view.findViewById(ResourceUtils.getResourceId(
                activity.getApplicationContext(), ResourceUtils.idType,
                "top_center"));
        scrollview = (CustScrollView) view
                .findViewById(ResourceUtils.getResourceId(
                        activity.getApplicationContext(), ResourceUtils.idType,
                        "scrollview"));
        study = (RelativeLayout) view.findViewById(ResourceUtils
                .getResourceId(activity.getApplicationContext(),
                        ResourceUtils.idType, "study"));
        strengthSeekBar = (RangeSeekBar<Integer>) view
                .findViewById(ResourceUtils.getResourceId(
                        activity.getApplicationContext(), ResourceUtils.idType,
                        "strength"));
        subBtn = (Button) view.findViewById(ResourceUtils.getResourceId(
                activity.getApplicationContext(), ResourceUtils.idType,
                "sub_btn"));
        addBtn = (Button) view.findViewById(ResourceUtils.getResourceId(
                activity.getApplicationContext(), ResourceUtils.idType,
                "add_btn"));
        ll = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(
                activity.getApplicationContext(), ResourceUtils.idType, "ll"));
        ll0 = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(
                activity.getApplicationContext(), ResourceUtils.idType, "ll0"));
        update = (RelativeLayout) view.findViewById(ResourceUtils
                .getResourceId(activity.getApplicationContext(),
                        ResourceUtils.idType, "update"));
        uploading = (Button) view.findViewById(ResourceUtils.getResourceId(
                activity.getApplicationContext(), ResourceUtils.idType, "uploading"));
        rlUpload = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(
                activity.getApplicationContext(), ResourceUtils.idType, "rl_upload"));
        relieveRl = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(
                activity.getApplicationContext(), ResourceUtils.idType, "relieve"));
        reset = (Button) view.findViewById(ResourceUtils.getResourceId(
                activity.getApplicationContext(), ResourceUtils.idType, "reset"));
        test = (Button) view.findViewById(ResourceUtils.getResourceId(
                activity.getApplicationContext(), ResourceUtils.idType, "test"));
        strengthReset = (Button) view.findViewById(ResourceUtils.getResourceId(
                activity.getApplicationContext(), ResourceUtils.idType, "strength_reset"));
        strengthTest = (Button) view.findViewById(ResourceUtils.getResourceId(
                activity.getApplicationContext(), ResourceUtils.idType, "strength_test"));
        rangeSeekBar = (RangeSeekBar<Integer>) view
                .findViewById(ResourceUtils.getResourceId(
                        activity.getApplicationContext(), ResourceUtils.idType,
                        "adjust_repeat"));
        View mHelp = view.findViewById(ResourceUtils.getResourceId(
                activity.getApplicationContext(), ResourceUtils.idType,
                "top_right"));
        // The help view is hidden and never given a listener, so onClick's top_right case gets no
        // clicks from it.
        mHelp.setVisibility(View.GONE);
        tvConnType = (TextView) view.findViewById(ResourceUtils.getResourceId(
                activity.getApplicationContext(), ResourceUtils.idType,
                "conntype"));
        mChannelEdit = (RelativeLayout) view.findViewById(ResourceUtils.
                getResourceId(activity.getApplicationContext(), ResourceUtils.idType, "channel_edit"));
        hdRl = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(
                activity.getApplicationContext(), ResourceUtils.idType, "hd_rl"));
        hdPriority = (ToggleButton) view.findViewById(ResourceUtils.getResourceId(
                activity.getApplicationContext(), ResourceUtils.idType, "hd_priority"));
        // Checked when the stored int is above zero. It is set here, before setListener attaches
        // the listener, so this initial state does not run onCheckedChanged.
        hdPriority.setChecked(PreferenceStore.getInt(activity,
                PreferenceStore.hdPriorityKey) > 0);

        ivIndicatorLight = (ImageView) view.findViewById(ResourceUtils
                .getResourceId(activity, ResourceUtils.idType,
                        "iv_indicatorLight"));
        binding = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(
                activity.getApplicationContext(), ResourceUtils.idType, "binding"));
        channel_update = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(
                activity.getApplicationContext(), ResourceUtils.idType, "channel_update"));
        shareQr = (RelativeLayout) view.findViewById(ResourceUtils
                .getResourceId(activity.getApplicationContext(),
                        ResourceUtils.idType, "share_qr"));
        addToDesktop = (RelativeLayout) view.findViewById(ResourceUtils
                .getResourceId(activity.getApplicationContext(),
                        ResourceUtils.idType, "add_to_desktop"));
        bindWifiDevice = (RelativeLayout) view.findViewById(R.id.bindWifiDevice);
        wifiLabel = (TextView) view.findViewById(R.id.wifi_label);
        wifiName = (TextView) view.findViewById(R.id.wifi_name);
        rlEndkey = (RelativeLayout) view.findViewById(R.id.rl_endkey);
        btnEndkey = (ToggleButton) view.findViewById(R.id.btn_endkey);
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
        // getData must run first because it loads currRemoteCtrl, which the lines below
        // dereference; with no remote for the stored device id they are skipped, as in getData.
        if (ControlUtils.isNull(currRemoteCtrl)) {
            return;
        }
        // Driver for the current remote; the two test buttons read its connection status before
        // sending.
        devices = driverManager.getCurrDeviceDriver(currRemoteCtrl);
        // The end-key flag is stored under the remote's id. The listener is already attached here,
        // so if the state changes it writes the same 1 or 0 back.
        btnEndkey.setChecked(PreferenceStore.getInt(activity, currRemoteCtrl.getRcId()) > 0);
        // Status 0 shows the black indicator; any other status shows the green one.
        if (devices.getConnStatus() == 0) {
            ivIndicatorLight.setImageResource(ResourceUtils.getResourceId(
                    activity, ResourceUtils.drawableType,
                    "jd_ctrl_blackindicator"));
        } else {
            ivIndicatorLight.setImageResource(ResourceUtils.getResourceId(
                    activity, ResourceUtils.drawableType,
                    "jd_ctrl_green_indicator"));
        }
    }

    /**
     * @Title: setListener
     * @Description:注册监听
     * @return void
     */
    private void setListener() {
        // Registers this fragment as the handler for clicks, checked changes and scrolls; onClick
        // and onCheckedChanged tell the sources apart by view id.
        scrollview.setOnScrollListener(this);
        update.setOnClickListener(this);
        study.setOnClickListener(this);
        subBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        uploading.setOnClickListener(this);
        // 进度条拖动的监听
        rangeSeekBar.setOnRangeSeekBarChangeListener(new OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
                                                    Integer minValue, Integer maxValue) {
                // The bar's upper thumb is the send interval; every change is saved to the remote
                // at once through updateRemoteControl.
                currRemoteCtrl.setIntervalTime(maxValue);
                mBusinessRemoteControl.updateRemoteControl(currRemoteCtrl);
            }
        });
        reset.setOnClickListener(this);
        test.setOnClickListener(this);
        // Disabled so the strength changes only through the sub, add and reset buttons, which also
        // save it.
        strengthSeekBar.setEnabled(false);
        strengthReset.setOnClickListener(this);
        strengthTest.setOnClickListener(this);
        hdPriority.setOnCheckedChangeListener(this);
        binding.setOnClickListener(this);
        channel_update.setOnClickListener(this);
        shareQr.setOnClickListener(this);
        addToDesktop.setOnClickListener(this);
        bindWifiDevice.setOnClickListener(this);
        btnEndkey.setOnCheckedChangeListener(this);
    }

    @SuppressLint("InlinedApi")
    private void showUnbindDialog() {
        Builder builder;
        // Uses the holo light theme on API 16 and above; older versions use the default builder.
        if (Build.VERSION.SDK_INT > 15) {
            builder = new AlertDialog.Builder(activity,
                    AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(activity);
        }
        View view = View.inflate(activity, ResourceUtils.getResourceId(activity,
                ResourceUtils.layoutType, "jd_ctrl_delete_ctrl"), null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        Button okButton = (Button) view.findViewById(ResourceUtils
                .getResourceId(activity, ResourceUtils.idType, "ok"));
        Button cancelButton = (Button) view.findViewById(ResourceUtils
                .getResourceId(activity, ResourceUtils.idType, "cancel"));
        TextView title = (TextView) view.findViewById(ResourceUtils
                .getResourceId(activity, ResourceUtils.idType, "title"));
        title.setText(R.string.unbind_tv_power);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the TVPOWER value removes the "bind;" prefix, so the next getData hides
                // the binding row as well.
                tvpowerRcd.setRcdValue("");
                businessControlData.updateRemoteControlData(tvpowerRcd);
                // The TV SIGNAL key of the same remote is cleared too, but only when it exists and
                // holds a value.
                RemoteControlData signRcd = businessControlData
                        .findRemoteControlData(currRemoteCtrl.getRcId(),
                                TVRemoteControlDataKey.SIGNAL.getKey());
                if (!ControlUtils.isNull(signRcd)
                        && !ControlUtils.isEmptyString(signRcd.getRcdValue())) {
                    signRcd.setRcdValue("");
                    businessControlData.updateRemoteControlData(signRcd);
                }
                binding.setVisibility(View.GONE);
                // Broadcast with the "update_unbind" status so that receivers can react to the
                // removed binding.
                Intent intent = new Intent("com.alraren.control.headset_plug");
                intent.putExtra("headset_plug_status", "update_unbind");
                activity.sendBroadcast(intent);
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Left empty; it is only there to satisfy the CustScrollView scroll listener interface.
     */
    @Override
    public void onScroll(int l, int t) {

    }

    /**
     * Tags the three rows so IUser can identify them, then hands them over in the order of the
     * views array.
     */
    private void getViewArrayAndSetListener() {
        relieveRl.setTag("mProviderEdit");
        mChannelEdit.setTag("mChannelEdit");
        hdRl.setTag("mHdPriority");
        views[0] = hdRl;
        views[1] = relieveRl;
        views[2] = mChannelEdit;
        iUser.initSettingViewAndSetListener(activity, views);
    }

    private void getData() {
        mBusinessRemoteControl = new RemoteControlManager(activity);
        businessControlData = new RemoteControlDataManager(activity);
        // The stored device id selects the remote; everything below depends on whether a remote
        // matches it.
        String deviceId = PreferenceStore.getDeviceId(getContext());
        currRemoteCtrl = mBusinessRemoteControl
                .getRemoteControlByDeviceId(deviceId);
        // 获得详细信息
        cityName.setText(getCityNameAndProvider());
        // 获取默认值
        RESET_STRENGTH = VolumeHelper.getDefaultVolume(this.getContext());
        // The saved strength goes on the strength bar, whose range runs from 0 to the maximum
        // volume; the selection is reset before the saved value is applied.
        DEFAULT_STRENGTH = dataUtils.getStrength();
        strengthSeekBar.setRangeLabelValue(0, VolumeHelper.getMaxVolume(this.getContext()), "");
        strengthSeekBar.setRangeValues(0, VolumeHelper.getMaxVolume(this.getContext()));
        strengthSeekBar.resetSelectedValues();
        strengthSeekBar.setSelectedMaxValue(DEFAULT_STRENGTH);
        if (!ControlUtils.isNull(currRemoteCtrl)) {
            // 发码间隔最大取500
            int intervalTime = currRemoteCtrl.getIntervalTime();
            // Caps the stored interval at 500. A value of 800 shows as 500, while 0 or less falls
            // back to DEFAULT_VALUE, the default for the connection type.
            if (intervalTime > 500) {
                intervalTime = 500;
            }
            DEFAULT_VALUE = DeviceDriverManager.instanceDriverManager()
                    .getIntervalTimeByConnectType(currRemoteCtrl.getConnType());
            rangeSeekBar
                    .setSelectedMaxValue(intervalTime <= 0 ? DEFAULT_VALUE
                            : intervalTime);
            // 初始化配置文件
            cd = new ControlData(getContext());
            cd.initData(currRemoteCtrl);
            topCenter.setText(R.string.jd_ctrl_setting);
            // The sub-type string has to hold an integer for parseInt.
            type = Integer.parseInt(currRemoteCtrl.getRcSBType());
            tvpowerRcd = businessControlData.findRemoteControlData(currRemoteCtrl.getRcId(),
                    STBRemoteControlDataKey.TVPOWER.getKey());
            // The binding row appears only for a non-empty TVPOWER value that starts with "bind;".
            if (!ControlUtils.isNull(tvpowerRcd)
                    && !ControlUtils.isEmptyString(tvpowerRcd.getRcdValue())
                    && tvpowerRcd.getRcdValue().startsWith("bind;")) {
                binding.setVisibility(View.VISIBLE);
            } else {
                binding.setVisibility(View.GONE);
            }
            // 上传控制码
            if (iUser.isYaokanLogin()) {
                update.setVisibility(View.VISIBLE);
                rlUpload.setVisibility(View.VISIBLE);
            } else {
                update.setVisibility(View.GONE);
                rlUpload.setVisibility(View.GONE);
            }
            // The EPG rows and the end-key row appear only when the remote has EPG and the app
            // language contains "zh"; otherwise all of them are hidden.
            if (RemoteControlUtil.isHaveEPG(currRemoteCtrl) && AppConfig2.language.contains("zh")) {
                getViewArrayAndSetListener();
                ll.setVisibility(View.VISIBLE);
                rlEndkey.setVisibility(View.VISIBLE);
            } else {
                hdRl.setVisibility(View.GONE);
                relieveRl.setVisibility(View.GONE);
                mChannelEdit.setVisibility(View.GONE);
                ll.setVisibility(View.GONE);
                rlEndkey.setVisibility(View.GONE);
            }
            // Hides study for sub-type 7, for connection type "other", or when the driver cannot
            // learn codes. Nothing in getData makes it visible again for this view.
            if (type == 7 || currRemoteCtrl.getConnType().equals("other")
                    || !DeviceDriverManager.instanceDriverManager()
                    .isStudyByDevice(currRemoteCtrl.getConnType()))
                study.setVisibility(View.GONE);
            // The strength controls in ll0 appear only for the "audio" and "audiotwo" connection
            // types.
            if ("audio".equals(driverManager.getCurrConnType(currRemoteCtrl)) || "audiotwo".equals(driverManager.getCurrConnType(currRemoteCtrl))) {
                ll0.setVisibility(View.VISIBLE);
            } else {
                ll0.setVisibility(View.GONE);
            }
        } else {
            study.setVisibility(View.GONE);
        }
        // Without a remote or connection type, tvConnType keeps whatever text it had.
        if (ControlUtils.isNull(currRemoteCtrl)
                || ControlUtils.isEmptyString(currRemoteCtrl.getConnType())) {
        } else {
            String desc = "无";
            // Wifi shows the device address, with the firmware version after a dash when one
            // exists; address "A" and version "1.2" give "Wifi(A-1.2)". Otherwise the label checks
            // DriverAudioTwo first, then DriverAudio, then built-in IR that is not a UEI device.
            if ("wifi".equals(currRemoteCtrl.getConnType())) {
                String versionNo = DriverWifi.instanceDriverWifi().getWifiSoftVersion();
                desc = "Wifi(" + currRemoteCtrl.getDeviceAddr() + (ControlUtils.isEmptyString(versionNo) ? "" : ("-" + versionNo)) + ")";
                wifiLabel.setText(R.string.bind_wifi_device);
                WifiDeviceManager.getInstance(getActivity()).findDevice(currRemoteCtrl.getDeviceAddr());
                wifiName.setText("小星星");
            } else {
                if (DriverAudioTwo.CONN_STATUS) // 当前经用的是哪一路的信号输出
                    desc = getResources().getString(R.string.ykk2);
                else if (DriverAudio.CONN_STATUS) // 当前经用的是哪一路的信号输出
                    desc = getResources().getString(R.string.ykk1);
                else desc = driverManager.isHaveIR() && !driverManager.isUEIDevice() ? "内置红外" : "无";
            }
            tvConnType.setText("当前驱动：" + desc);
        }
    }

    /**
     * Parses the provider JSON into Operators and returns the area name and the operator name
     * joined by a space; it returns "" when there is no remote, the provider is empty or parsing
     * gives null.
     */
    private String getCityNameAndProvider() {
        if (ControlUtils.isNull(currRemoteCtrl) || ControlUtils.isEmptyString(currRemoteCtrl.getProvider())) {
            return "";
        } else {
            Type mapType = new TypeToken<Operators>() {
            }.getType();
            Operators provider = (Operators) JsonUtils.fromJson(currRemoteCtrl.getProvider(), mapType);
            if (!ControlUtils.isNull(provider)) {
                return provider.getAreaName() + " " + provider.getName();
            } else {
                return "";
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A single Intent is shared by the cases that start activities; each case sets its own
        // target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_right://帮助
                UiUtility.openWebView(activity, "帮助", UrlConfig.helpMainUrl);
                StasManager.addActionLog(PageNames.ctrlPage, "app_help", UrlConfig.helpMainUrl);
                break;
            case R.id.add_btn://自定义音量加
                // Adds one only while below the maximum volume and saves the result; at the
                // maximum the click does nothing.
                if (DEFAULT_STRENGTH < VolumeHelper.getMaxVolume(activity.getApplicationContext())) {
                    strengthSeekBar.setSelectedMaxValue(++DEFAULT_STRENGTH);
                    dataUtils.saveStrength(DEFAULT_STRENGTH);
                }
                break;
            case R.id.study:
                intent.setClass(activity.getApplicationContext(), JDStudyActivity.class);
                intent.putExtra("mRemoteControl", currRemoteCtrl);
                startActivity(intent);
                break;
            case R.id.sub_btn://自定义音量减
                // Subtracts one only while above zero, so the saved strength never goes negative.
                if (DEFAULT_STRENGTH > 0) {
                    strengthSeekBar.setSelectedMaxValue(--DEFAULT_STRENGTH);
                    dataUtils.saveStrength(DEFAULT_STRENGTH);
                }
                break;
            case R.id.share_qr://分享二维码
                intent.setClass(activity.getApplicationContext(), JDShareQRActivity.class);
                startActivity(intent);
                break;
            case R.id.binding:
                showUnbindDialog();
                break;
            case R.id.channel_update://更新网络通道
                // The dialog's OK callback only logs and dismisses; cancel only logs. The dialog
                // closes only through its own controls, not by a touch outside.
                final DownloadChannelDialog dialog = new DownloadChannelDialog(
                        this.activity, new DownloadChannelDialog.DownloadChannelListener() {

                    @Override
                    public void binderOK(DownloadChannelDialog dialog) {
                        LogUtils.logError(TAG, "click ok");
                        dialog.dismiss();
                    }

                    @Override
                    public void binderCannel() {
                        LogUtils.logError(TAG, "click cancel");
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            case R.id.uploading://上传控制码
                // Uploads the current remote's codes, using its id and the remote itself.
                RemoteControlUtil.uploading(activity, currRemoteCtrl.getRcId(), currRemoteCtrl);
                break;
            case R.id.update://校正参数
                intent.setClass(activity, JDUpdateParamActivity.class);
                startActivity(intent);
                break;
            case R.id.add_to_desktop://添加到桌面
                addShortcut();
                break;
            case R.id.bindWifiDevice:
                switchWifiDevice();
                break;
            case R.id.strength_reset://自定义音量恢复默认值
                // Restores the volume default read in getData, and both the field and the
                // preference follow it.
                strengthSeekBar.setSelectedMaxValue(RESET_STRENGTH);
                DEFAULT_STRENGTH = RESET_STRENGTH;
                dataUtils.saveStrength(RESET_STRENGTH);
                break;
            case R.id.strength_test://自定义音量测试
                // With no connection, a connection message is shown and nothing is sent.
                if (devices.getConnStatus() == 0) {
                    RemoteControlUtil.showConnMessage(activity,
                            currRemoteCtrl);
                    return;
                }
                sendcmd();
                break;
            case R.id.reset://发码间隔重置默认
                // Moves only the interval bar's thumb back to the connection-type default loaded
                // in getData.
                rangeSeekBar.setSelectedMaxValue(DEFAULT_VALUE);
                break;
            case R.id.test://发码间隔测试
                LogUtils.logError(TAG, "Status:" + devices.getConnStatus());
                if (devices.getConnStatus() == 0) {
                    RemoteControlUtil.showConnMessage(activity,
                            currRemoteCtrl);
                    return;
                }
                // Sends the test number on a new background thread rather than the UI thread.
                new Thread() {
                    public void run() {
                        RemoteControlUtil.sendNumber(activity, test_value, null);
                    }
                }.start();
                break;
        }
    }

    /**
     * Opens the wifi device list with the remote's id and device address, so the chosen device can
     * be tied to this remote.
     */
    public void switchWifiDevice() {
        Log.d(TAG, "switchWifiDevice");
        Intent intent = new Intent(getActivity(), JDWifiDeviceListActivity.class);
        intent.putExtra("remoteControlID", currRemoteCtrl.getRcId());
        intent.putExtra("deviceAddr", currRemoteCtrl.getDeviceAddr());
        startActivity(intent);
    }

    /**
     * @Title: addShortcut
     * @Description:添加到桌面
     * @return void
     */
    private void addShortcut() {
        // The existence check matches launcher favourites titled with this remote's name.
        if (hasShortCut(activity, currRemoteCtrl.getRcName())) {
            // A launcher favourite with the same title already exists, so no shortcut is added.
            Toast.makeText(activity, "您已添加此遥控器的快捷方式到桌面", Toast.LENGTH_SHORT).show();
        } else {
            LogUtils.logError("currRemoteCtrl", currRemoteCtrl + "");
            // Sends the launcher's install-shortcut broadcast, with duplicate set to false,
            // carrying a name, an icon and a launch intent.
            Intent shortcut = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, currRemoteCtrl
                    .getRcName()); // 获取shortcut的名称
            // 不允许重复创建
            shortcut.putExtra("duplicate", false);
            // 跳转
            Intent intent = new Intent("android.intent.action.MAIN");
            // Replaces the MAIN action given in the constructor; the explicit class set below
            // decides which activity opens.
            intent.setAction("android.intent.action.CREATE_SHORTCUT");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // 设置关联程序
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(activity, JDControlMainActivity.class);
            intent.putExtra("name", currRemoteCtrl.getRcName());
            intent.putExtra("rcId", currRemoteCtrl.getRcId());
            // Also stores this remote as the current device id as a side effect of adding the
            // shortcut.
            PreferenceStore.saveDeviceId(currRemoteCtrl.getRcId(), activity);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            // 则设置快捷方式的图标
            LogUtils.logError(TAG, "TypeName:" + getTypeName(currRemoteCtrl.getRcSBType()));
            // The icon drawable name is "jd_ctrl_shortcut_" plus the type name from getTypeName.
            // If the type name is "x" it looks up "jd_ctrl_shortcut_x"; an unmatched type gives
            // just the prefix.
            int drawableId = ResourceUtils.getResourceId(activity.getApplicationContext(),
                    ResourceUtils.drawableType, "jd_ctrl_shortcut_" + getTypeName(currRemoteCtrl.getRcSBType()));
            Parcelable iconResource = Intent.ShortcutIconResource
                    .fromContext(activity,
                            drawableId);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    iconResource);
            // 发送广播。OK
            activity.getApplicationContext()
                    .sendBroadcast(shortcut);
            Toast.makeText(activity, "成功添加此遥控器的快捷方式到桌面", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * @param bitmap
     * @return Bitmap
     * @Title: gray2Binary
     */
    public Bitmap gray2Binary(Bitmap bitmap) {
        // 得到图形的宽度和长度
        int width = bitmap.getWidth();
        // Works on a mutable ARGB_8888 copy, so the caller's bitmap is not changed.
        int height = bitmap.getHeight();
        Bitmap binarymap = null;
        binarymap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // 得到每点的像素值
                int col = binarymap.getPixel(i, j);
                // Walks the bitmap column by column and logs every pixel; only pixels whose whole
                // ARGB value is 0 are replaced with the fixed colour constant, and all others are
                // written back unchanged.
                int alpha = col & 0xFF000000;
                int red = (col & 0x00FF0000) >> 16;
                int green = (col & 0x0000FF00) >> 8;
                int blue = (col & 0x000000FF);
                LogUtils.logError(TAG, "i:" + i + "  j:" + j + "   col:" + col);
                col = (col == 0) ? 0xff3479c7 : col;
                binarymap.setPixel(i, j, col);
            }
        }
        return binarymap;
    }

    /**
     * @param activity
     * @param id
     * @return Bitmap
     * @Title: getBitmapFromResources
     */
    public static Bitmap getBitmapFromResources(Activity activity, int id) {
        // Decodes the drawable resource id with the activity's resources.
        return BitmapFactory.decodeResource(activity.getResources(), id);
    }

    /**
     * 获得快捷方式的名字
     *
     * @param type
     * @return String
     * @Title: getTypeName
     */
    private String getTypeName(String type) {
        // Each entry of the "jd_ctrl_type" array is read as comma-separated text. The first entry
        // that begins with the type string gives its second field, so type "2" with entry "2,abc"
        // returns "abc". With no match it returns "".
        List<String> controlArrays = java.util.Arrays
                .asList(getResources()
                        .getStringArray(
                                ResourceUtils.getResourceId(activity,
                                        ResourceUtils.arrayType, "jd_ctrl_type")));
        for (int i = 0; i < controlArrays.size(); i++) {
            if (controlArrays.get(i).startsWith(type + "")) {
                String value = controlArrays.get(i).split(",")[1];
                LogUtils.logError(TAG, "type:" + value);
                return value;
            }
        }
        return "";
    }

    public static boolean hasShortCut(Context context) {
        // Checks for a shortcut titled with the app name.
        return hasShortCut(context, context.getString(R.string.app_name));
    }

    private static boolean hasShortCut(Context context, String title) {
        System.out.println(getSystemVersion());
        // SDK versions below 8 use the launcher favourites URI; later versions use the launcher2
        // one.
        String URI_FAV = getSystemVersion() < 8 ? "content://com.android.launcher.settings/favorites?notify=true"
                : "content://com.android.launcher2.settings/favorites?notify=true";
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(Uri.parse(URI_FAV), null, "title=?",
                new String[]{title}, null);
        // Any row with the matching title counts as an existing shortcut; the cursor is closed on
        // both paths.
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            cursor = null;
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    private static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    private void sendcmd() {
        String key = "";
        // Standard-code drivers and driver code "5" decide whether an air conditioner (type 7)
        // uses the dedicated command sender or a normal key.
        boolean stand = driverManager.isStandCode(currRemoteCtrl.getConnType());
        if (type == 7
                && !driverManager.getDriverCodeByDriverType(
                currRemoteCtrl.getConnType()).equals("5") && !stand) {
            SendCommandOfAirCondition sendCMD = new SendCommandOfAirCondition(
                    activity);
            sendCMD.setAirConditionarray(this.currRemoteCtrl);
            UiUtility.vibrate(activity);
            // Sends a fixed set of test parameters through the air-conditioner command sender and
            // skips sendTestCommand.
            sendCMD.sendTesCommand(25, 0, 0, 0, 1, 0, 0);
        } else {
            switch (type) {
            // 电视机
                case 2:
                    // TV and set-top box types prefer VOLUME_ADD when the remote has data for it,
                    // and fall back to RIGHT otherwise.
                    key = !ControlUtils.isNull(cd.getData().get(
                            TVRemoteControlDataKey.VOLUME_ADD.getKey())) ? TVRemoteControlDataKey.VOLUME_ADD
                            .getKey() : TVRemoteControlDataKey.RIGHT.getKey();
                    break;
                // 互联网机顶盒
                case 1:
                // Types 1, 4 and 11 share the set-top box keys.
                case 4:
                case 11:
                    key = !ControlUtils
                            .isNull(cd.getData().get(
                                    STBRemoteControlDataKey.VOLUME_ADD.getKey())) ? STBRemoteControlDataKey.VOLUME_ADD
                            .getKey() : STBRemoteControlDataKey.RIGHT.getKey();
                    break;
                // DVD
                case 3:
                case 13:
                    key = DVDRemoteControlDataKey.VOLUME_ADD.getKey();
                    break;
                // 投影仪
                case 5:
                    key = ProjectorRemoteControlDataKey.VOL_ADD.getKey();
                    break;
                // 电风扇
                case 6:
                    key = FannerRemoteControlDataKey.POWER.getKey();
                    break;
                // 空调
                case 7:
                    // Only code "5" or standard-code drivers reach type 7 here; they use the
                    // AIRCON key or the "on" key.
                    if (driverManager.getDriverCodeByDriverType(
                            currRemoteCtrl.getConnType()).equals("5")) {
                        key = AirConditionRemoteControlDataKey.AIRCON.getKey();
                    } else if (stand) {
                        key = "on";
                    }
                    break;
                // 灯
                case 8:
                    key = LightRemoteControlDataKey.POWER.getKey();
                    break;
                // 机顶盒
                case 10:
                    key = BoxRemoteControlDataKey.VOLUME_ADD.getKey();
                    break;
                case 12:
                    key = SweeperRemoteControlDataKey.POWER.getKey();
                    break;
                case 15:
                    key = AirPurifierRemoteControlDataKey.POWER.getKey();
                    break;
            }
            // Types not listed leave key as "", which sendTestCommand still looks up.
            sendTestCommand(key);
        }
    }

    /**
     * Trace: when isRadix is false, "k" is looked up and the flag becomes true. On the next call
     * "k_r" is looked up, the flag becomes false, and a missing or empty "k_r" falls back to "k"
     * by dropping the last two characters.
     */
    private void sendTestCommand(String key) {
        RemoteControlData remoteControlData;
        if (isRadix) key += "_r";
        isRadix = !isRadix;
        LogUtils.logDebug(TAG, "key:" + key);
        remoteControlData = cd.getData().get(key);
        if (!isRadix && (ControlUtils.isNull(remoteControlData) || ControlUtils.isEmptyString(remoteControlData.getRcdValue())))
            remoteControlData = cd.getData().get(key.substring(0, key.length() - 2));
        if (!ControlUtils.isNull(remoteControlData)) {
            UiUtility.vibrate(activity.getApplicationContext());
            // The driver is fetched again just before sending, so the command goes through the
            // remote's current driver.
            devices = driverManager.getCurrDeviceDriver(currRemoteCtrl);
            // The remote's zip value sets the algorithm type of the key data before it is sent.
            remoteControlData.setDefaultAlgorithmType(currRemoteCtrl.getZip());
            devices.sendCMD(remoteControlData);
        } else {
            Toast.makeText(activity, R.string.key_nodata, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.hd_priority:
                // Stores 1 or 0, logs the choice, then broadcasts a channel init so listeners
                // reload with the new priority.
                PreferenceStore.putInt(activity, PreferenceStore.hdPriorityKey, isChecked ? 1 : 0);
                StasManager.addActionLog(PageNames.settingPage, "m_setting_high", isChecked ? "是" : "否");
                Intent intent = new Intent("com.alraren.control.channel.init");
                activity.sendBroadcast(intent);
                break;
            case R.id.btn_endkey:
                // The end-key flag is kept per remote, under its id, and read back in onResume.
                PreferenceStore.putInt(activity, currRemoteCtrl.getRcId(), isChecked ? 1 : 0);
                break;
        }
    }
}
