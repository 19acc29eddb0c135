/*
 * Base fragment for a remote-control page. It holds one RemoteControl, picks a device driver for
 * it, and passes key presses through SendCommand to that driver. onAttach wires in the host
 * activity's handler, reads the page mode from the host, registers a receiver for plug and wifi
 * broadcasts, and loads a key-to-drawable map. onCreateView then builds ControlUtil and
 * SendCommand, calls initWidget, and registers connection callbacks that rebroadcast status so the
 * receiver can update the indicator light. Subclasses use the protected helpers to grey out keys,
 * send normal, repeated, learning and bound commands, and rename keys or the remote.
 */
package com.alraren.control.ctrl.ui.fragment;

import static com.alraren.control.sys.util.ControlUtils.isEmptyString;
import static com.alraren.control.sys.util.ControlUtils.isNull;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alraren.control.R;
import com.alraren.control.ctrl.adscache.ViewSelectAnimator;
import com.alraren.control.ctrl.business.RemoteControlDataManager;
import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.callback.ClickCallback;
import com.alraren.control.ctrl.callback.ConnectListener;
import com.alraren.control.ctrl.callback.FragmentHost;
import com.alraren.control.ctrl.callback.OsmViewListener;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.driver.Devices;
import com.alraren.control.ctrl.driver.DriverWifi;
import com.alraren.control.ctrl.driver.bluetooth.BluetoothControlHandler;
import com.alraren.control.ctrl.driver.service.ControlUtil;
import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.ctrl.driver.service.SendCommand;
import com.alraren.control.ctrl.impl.SdkManager;
import com.alraren.control.ctrl.match.OsmResult;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.model.emuns.key.STBRemoteControlDataKey;
import com.alraren.control.ctrl.ui.act.JDSettingActivity;
import com.alraren.control.ctrl.ui.view.ReNameDialog;
import com.alraren.control.ctrl.ui.view.UpdateKeyDialog;
import com.alraren.control.ctrl.ui.widget.CustomButton;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.service.manager.StasManager;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.sys.util.UiUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 遥控器控制页面的基类。
 */
@SuppressLint("ClickableViewAccessibility")
public abstract class ControlFragment extends Fragment implements View.OnClickListener, OsmViewListener,
        ReNameDialog.CallBackDialog, UpdateKeyDialog.UpDateKeyNameDialog {

    /**
     * Status values carried in the "headset_plug_status" extra. updateImageIndicatorLight sends
     * UPDATING and UPDATED, and the receiver compares the extra against UPDATING, UPDATED,
     * UPDATE_UNBIND and UPDATE_BIND.
     */
    public static final String UPDATING = "updating";
    public static final String UPDATED = "updateed";
    public static final String UPDATE = "update";
    public static final String UPDATE_BIND = "update_bind";
    public static final String UPDATE_UNBIND = "update_unbind";
    /**
     * Bundle key under which onSaveInstanceState stores the RemoteControl and from which onCreate
     * restores it.
     */
    private static final String KEY_CONTENT = "ControlFrament:Content";
    private static final String TAG = ControlFragment.class.getSimpleName();
    /**
     * Connection-scheme popup. sendNormalCommand or checkIsBind creates it when no device is
     * usable, and setIndicatorLight retitles it only if it already exists.
     */
    protected AllConTypePopWindow mAllConTypePopWindow;
    /**
     * Most recent repeat-sending thread started by LongClik. The touch listener uses it on release
     * to remove pending callbacks from the handler.
     */
    protected LongThread mLongThread;
    protected Activity mActivity;
    protected RemoteControlManager brc;        //遥控数据表管理
    protected RemoteControlDataManager brcd;
    protected ViewSelectAnimator animStudy;
    /**
     * Volatile so the LongThread loop sees what the UI thread writes. The touch listener sets it
     * false on ACTION_DOWN and true on ACTION_UP or ACTION_CANCEL.
     */
    protected volatile boolean longStoped = false;
    /**
     * Views in matching-step order. startOSMAnim indexes this list by the step index from
     * OsmResult, so it must hold at least index + 1 entries after initOSMViews.
     */
    protected List<View> osmViews = new ArrayList<View>();  //OSM列表
    /**
     * Handler taken from the host activity in onAttach. It is given to the driver, passed to
     * reqConnDevice, and receives the connection listener in onCreateView.
     */
    protected BluetoothControlHandler mBluetoothControlHandler;
    /**
     * 触摸监听器
     */
    protected View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false in every case so the touch is never consumed and the click and
            // long-click listeners still fire.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    longStoped = false;
                    break;
                // CANCEL is handled like UP, so a gesture taken over by a parent view also ends
                // repeated sending.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    longStoped = true;
                    if (!isNull(mLongThread)) {
                        //取消延时发送长按事件
                        mBluetoothControlHandler.removeCallbacks(mLongThread);
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    };
    /**
     * Long-click listener set on the indicator light. It matches no ids, but returning true
     * consumes the long press so no click follows it.
     */
    protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
            return true;
        }

    };
    protected Button ensureBtn;
    protected TextView deviceName;
    protected LinearLayout mLinearLayout;
    protected CustomButton greenBtn;
    protected ControlUtil mControlUtil;
    protected SendCommand mSendCommand;
    protected RemoteControl mRemoteControl;
    protected UpdateKeyDialog mUpdateKeyDialog;
    // updataName
    protected String key = "";
    /**
     * Defaults to the same "flag" value that openUpdateKeyDialog rejects, so no rename dialog
     * opens until a real key text is assigned.
     */
    protected String resText = "flag";
    /**
     * View whose label oKOnClick overwrites. It must be a TextView or a subclass such as Button by
     * the time the dialog is confirmed, or the cast fails.
     */
    protected View tempBtn;
    protected DeviceDriverManager mManager;
    protected Devices devices;
    /**
     * 是否正在连接中
     */
    private boolean processIng = false;
    /**
     * Copied from the remote's id in the constructor. The restore path in onCreate does not set
     * it.
     */
    protected String deviceId = "";
    /**
     * Read from the host in onAttach. LongClik switches on 0, 1 and 2, and initWidget hides the
     * navigation bar when the value is 3.
     */
    protected int fragmentStatus = 1; // 0 代表test模式; 1 代表正常控制模式； 2 代表学习模式
    /**
     * Filled in onAttach from a string array of "key,value" items, for example "power,ic_power"
     * maps "power" to "ic_power".
     */
    protected HashMap<String, String> drawabeSet = new HashMap<String, String>();
    protected ImageView ivIndicatorLight;
    protected TextView tvpowerTextView; //灰色电源
    protected TextView signalTextView;      //信号源灰色
    /**
     * 动画
     */
    private AnimationDrawable mAnimationDrawable;        //指示灯动画
    /**
     * 接收连接状态变化的广播
     */
    private BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles two registered actions. The wifi state is checked first and returns early;
            // everything else is treated as the plug action.
            String action = intent.getAction();
            if (action.equals("com.alraren.control.wifi_connect_state")) {
                boolean status = intent.getBooleanExtra("checked", false);
                // When wifi reports connected, the remote is reloaded from the database unless its
                // id is the placeholder "temp". If the current driver is not the wifi driver, the
                // wifi driver is fetched, pointed at the remote's device address and handed to
                // SendCommand.
                if (status) {
                    if (!"temp".equals(mRemoteControl.getRcId())) {
                        mRemoteControl = brc.getRemoteControlByDeviceId(mRemoteControl.getRcId());
                    }
                    if (!(devices instanceof DriverWifi)) {
                        //update devices
                        devices = mManager.getDevices("wifi");
                        devices.setCustObj(mRemoteControl.getDeviceAddr());
                        mSendCommand.setDevices(devices);
                    }
                }
                // 更新指示灯
                setIndicatorLight();
                return;
            }
            String plugType = intent.getStringExtra("headset_plug_type");
            // An empty or missing plug type, or "bluetooth", means a status update for the current
            // connection. Any other type means the control method changed, so the driver is
            // resolved again in the else branch.
            if (isEmptyString(plugType) || plugType.equals("bluetooth")) {
                String resultPlug = intent.getStringExtra("headset_plug_status");
                if (!isNull(mRemoteControl)) {
                    // UPDATED stops the animation. The light is reset only while a connection
                    // attempt is marked in progress, and setIndicatorLight clears that mark.
                    if (UPDATED.equals(resultPlug)) {
                        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
                            mAnimationDrawable.stop();
                        }
                        if (processIng) {
                            setIndicatorLight();
                        }
                    } else if (UPDATING.equals(resultPlug)) {
                        // UPDATING marks a connection as in progress, swaps the indicator to the
                        // frame animation and starts it only if it is not already running.
                        LogUtils.logError(TAG, "update:" + resultPlug);
                        processIng = true;
                        // 更改动画
                        ivIndicatorLight
                                .setImageResource(ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.animType,
                                        "jd_ctrl_control_indicatorframe"));
                        // The cast requires the animation resource to inflate to an
                        // AnimationDrawable.
                        mAnimationDrawable = (AnimationDrawable) ivIndicatorLight.getDrawable();
                        if (!mAnimationDrawable.isRunning()) {
                            mAnimationDrawable.start();
                        }
                    } else if (UPDATE_UNBIND.equals(resultPlug)) {
                        // UPDATE_UNBIND replaces the TV power and signal entries with empty-valued
                        // data. KeyBackground then finds an empty value and greys those two keys.
                        mControlUtil.getControlData().getData().put(STBRemoteControlDataKey.TVPOWER.getKey(),
                                RemoteControlUtil.getRCDataByKeyAndValue(STBRemoteControlDataKey.TVPOWER.getKey(), ""));
                        mControlUtil.getControlData().getData().put(STBRemoteControlDataKey.SIGNAL.getKey(),
                                RemoteControlUtil.getRCDataByKeyAndValue(STBRemoteControlDataKey.SIGNAL.getKey(), ""));
                        setGreenBtnVisibility(mRemoteControl);
                        KeyBackground(tvpowerTextView, R.drawable.tv_power_non, STBRemoteControlDataKey.TVPOWER.getKey(), mControlUtil);
                        KeyBackground(signalTextView, R.drawable.input_selection_non, STBRemoteControlDataKey.SIGNAL.getKey(), mControlUtil);
                    }
                    // This is a separate if, not else-if. UPDATE_BIND restores the normal icons
                    // and white text, which KeyNomalBackground does only when the stored data has
                    // a value.
                    if (UPDATE_BIND.equals(resultPlug)) {
                        LogUtils.logError(TAG, "绑定");
                        KeyNomalBackground(tvpowerTextView, R.drawable.tv_power, STBRemoteControlDataKey.TVPOWER.getKey(), mControlUtil);
                        KeyNomalBackground(signalTextView, R.drawable.input_selection, STBRemoteControlDataKey.SIGNAL.getKey(), mControlUtil);
                    }
                }
            } else {
                // For any other plug type, the driver is chosen again for the remote, so commands
                // and the indicator follow the new control method.
                devices = mManager.getCurrDeviceDriver(mRemoteControl);
                // 控制器方式切换，更新mSendCommand中的设备
                mSendCommand.setDevices(devices);
                // 更新指示灯
                setIndicatorLight();

            }
        }
    };

    /**
     * No-argument constructor used when the framework re-creates the fragment. The remote and
     * driver then come from the saved state in onCreate.
     */
    public ControlFragment() {
        super();
    }

    /**
     * 实例化Fragment
     *
     * @param remoteControl
     */
    public ControlFragment(RemoteControl remoteControl) {
        // With a non-null remote, stores it, its id, the driver manager and the driver it selects
        // for the remote. A null remote leaves all four unset.
        this();
        if (!isNull(remoteControl)) {
            mRemoteControl = remoteControl;
            deviceId = mRemoteControl.getRcId();
            mManager = DeviceDriverManager.instanceDriverManager(getContext());
            devices = mManager.getCurrDeviceDriver(mRemoteControl);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logError(TAG, "onCreate");
        // Restores only when the bundle holds the remote. The SDK is initialized before the driver
        // manager is fetched without a context, and mActivity is already set because onAttach runs
        // before onCreate.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
            mRemoteControl = (RemoteControl) savedInstanceState.getSerializable(KEY_CONTENT);
            SdkManager.initSdk(mActivity);
            mManager = DeviceDriverManager.instanceDriverManager();
            LogUtils.logError(TAG, "mRemoteControl:" + mRemoteControl + "    mManager:" + mManager);
            devices = mManager.getCurrDeviceDriver(mRemoteControl);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The remote is serialized so onCreate can rebuild the driver when the fragment is
        // re-created.
        outState.putSerializable(KEY_CONTENT, mRemoteControl);
    }

    // fragment和act发生关系的时候调用
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.logError(TAG, "onAttach");
        // Everything set here is used by onCreate, onCreateView and the receiver, all of which run
        // after attach.
        mActivity = activity;
        animStudy = new ViewSelectAnimator(mActivity);
        this.brc = new RemoteControlManager(mActivity);
        this.brcd = new RemoteControlDataManager(mActivity);
        // The host activity must implement FragmentHost and return a BluetoothControlHandler,
        // otherwise this cast throws ClassCastException.
        mBluetoothControlHandler = (BluetoothControlHandler) ((FragmentHost) mActivity).getHandler();
        // The driver receives the handler only if the constructor or a restore already set the
        // driver.
        if (!isNull(devices)) {
            if (!isNull(mBluetoothControlHandler)) {
                devices.setHandler(mBluetoothControlHandler);
            }
        }
        this.fragmentStatus = ((FragmentHost) mActivity).getFragmentStatus();
        // registerRecevier connect
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alraren.control.headset_plug");
        filter.addAction("com.alraren.control.wifi_connect_state");
        // Registered here and unregistered in onDetach, so each attach has exactly one matching
        // unregister.
        mActivity.registerReceiver(updateBroadcastReceiver, filter);
        // 为drawabeSet赋值
        String[] defaultString = mActivity.getResources().getStringArray(
                ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.arrayType, "jd_ctrl_drawable_key"));
        // Each item is split on commas. The first part becomes the key and the second the value;
        // an item without a comma throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < defaultString.length; i++) {
            String[] defaulChild = defaultString[i].split(",");
            drawabeSet.put(defaulChild[0], defaulChild[1]);
        }
    }

    public void onDetach() {
        LogUtils.logError(TAG, "onDetach");
        // Unregisters before super.onDetach so no broadcast reaches the fragment after it leaves
        // the activity.
        mActivity.unregisterReceiver(updateBroadcastReceiver);
        super.onDetach();
    }

    /**
     * ControlUtil wraps the remote, SendCommand sends through the current driver, and the host
     * gets the same ControlUtil. initWidget runs after this so the indicator can read the driver
     * status.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logError(TAG, "onCreateView");
        View view = inflater.inflate(
                ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.layoutType, "jd_ctrl_fragment_control"), container,
                false);
        mControlUtil = new ControlUtil(mActivity, mRemoteControl);
        mSendCommand = new SendCommand(mControlUtil);
        mSendCommand.setDevices(devices);
        ((FragmentHost) mActivity).setControlUtil(mControlUtil);
        initWidget(view);
        // The handler's connection callbacks update the light and also broadcast UPDATING or
        // UPDATED through updateImageIndicatorLight. Both these callbacks and the receiver
        // therefore drive the indicator.
        mBluetoothControlHandler.setBluetoothControlConnectManage(new ConnectListener() {
            @Override
            public void alreadyConnect() {
                // Stops the animation and clears the in-progress mark before setIndicatorLight
                // chooses green or dark from the driver status.
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                }
                processIng = false;
                setIndicatorLight();
                updateImageIndicatorLight(UPDATED);
                LogUtils.logError(TAG, "连接");
            }

            @Override
            public void processConnect() {
                // Starts the frame animation directly, without the isRunning check the receiver
                // performs, then broadcasts UPDATING.
                processIng = true;
                //更改动画
                ivIndicatorLight.setImageResource(ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.animType,
                        "jd_ctrl_control_indicatorframe"));
                mAnimationDrawable = (AnimationDrawable) ivIndicatorLight.getDrawable();
                mAnimationDrawable.start();
                LogUtils.logError(TAG, "正在连接");
                updateImageIndicatorLight(UPDATING);
            }

            @Override
            public void waitOrSeekConnect() {
                // Clears the in-progress mark and stops any animation. The UPDATED broadcast then
                // skips setIndicatorLight in the receiver, because processIng is already false.
                processIng = false;
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                }
                LogUtils.logError(TAG, "等待连接");
                updateImageIndicatorLight(UPDATED);
            }

            @Override
            public void disconnect() {
                // Does not change the indicator image itself; it broadcasts UPDATED and shows a
                // large toast with the disconnect text.
                processIng = false;
                LogUtils.logError(TAG, "断开连接");
                // 改变图标
                updateImageIndicatorLight(UPDATED);
                UiUtility.showBigToast(
                        mActivity,
                        getResources().getString(
                                ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.stringType,
                                        "bluetooth_disconnect")));
            }
        });
        bindListener();
        return view;
    }

    /**
     * Broadcasts the status without a plug type, so the receiver takes the bluetooth status path
     * for it.
     */
    private void updateImageIndicatorLight(String update) {
        Intent intent = new Intent("com.alraren.control.headset_plug");
        intent.putExtra("headset_plug_status", update);
        mActivity.sendBroadcast(intent);
    }

    /**
     * On every resume, shows the remote's current name again and reloads its key data into the
     * shared ControlUtil.
     */
    public void onResume() {
        super.onResume();
        deviceName.setText(mRemoteControl.getRcName());
        mControlUtil.getControlData().initData(mRemoteControl);
        LogUtils.logError(TAG, "onResume");
    }

    /**
     * The fragment handles clicks on the indicator, the device name and the green button. Only the
     * indicator gets the long-click listener.
     */
    private void bindListener() {
        ivIndicatorLight.setOnClickListener(this);
        deviceName.setOnClickListener(this);
        ivIndicatorLight.setOnLongClickListener(longClickListener);
        greenBtn.setOnClickListener(this);
    }

    /**
     * Only greys out and disables a key whose data is missing or empty. It never re-enables a key,
     * so a key that has a value keeps its layout look.
     */
    protected void KeyBackground(Button button, int resId, String key, ControlUtil controlData) {
        RemoteControlData remoteControlData = controlData.getControlData().getData().get(key);
        if (!isNull(button)) {
            if (isNull(remoteControlData) || isEmptyString(remoteControlData.getRcdValue())) {
                button.setBackgroundResource(resId);
                button.setTextColor(getResources().getColor(R.color.color_non_text));
                button.setEnabled(false);
            }
        }
    }

    /**
     * TextView variant that sets resId as the top compound drawable and greys the text. Unlike the
     * Button version, it does not disable the view.
     */
    protected void KeyBackground(TextView textView, int resId, String key, ControlUtil controlData) {
        RemoteControlData remoteControlData = controlData.getControlData().getData().get(key);
        LogUtils.logError(TAG, "byteValue:" + remoteControlData);
        if (!isNull(textView)) {
            if (isNull(remoteControlData) || isEmptyString(remoteControlData.getRcdValue())) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
                textView.setTextColor(getResources().getColor(R.color.color_non_text));
            }
        }
    }

    /**
     * Same check as the variant above, but resId becomes the whole background instead of the top
     * drawable.
     */
    protected void KeyBackground(TextView textView, int resId, String key, ControlUtil controlData, boolean isScreen1) {
        RemoteControlData remoteControlData = controlData.getControlData().getData().get(key);
        LogUtils.logError(TAG, "byteValue:" + remoteControlData);
        if (!isNull(textView)) {
            if (isNull(remoteControlData) || isEmptyString(remoteControlData.getRcdValue())) {
                textView.setBackgroundResource(resId);
                textView.setTextColor(getResources().getColor(R.color.color_non_text));
            }
        }
    }

    /**
     * Inverse of KeyBackground. It applies the normal icon, white text and enabled state only when
     * the key has non-empty data.
     */
    protected void KeyNomalBackground(TextView textView, int resId, String key, ControlUtil controlData) {
        RemoteControlData remoteControlData = controlData.getControlData().getData().get(key);
        LogUtils.logError(TAG, "byteValue:" + remoteControlData);
        if (!isNull(textView)) {
            if (!isNull(remoteControlData) && !isEmptyString(remoteControlData.getRcdValue())) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setEnabled(true);
            }
        }
    }

    /**
     * Shows a user-defined key name from the ControlData name map only when that name is
     * non-empty; otherwise the layout's text stays.
     */
    protected void initKeyName(Button button, String key, ControlUtil controlData) {
        String keyName = controlData.getControlData().getKeyName().get(key);
        LogUtils.logError(TAG, "keyName:" + keyName);
        if (!isNull(button)) {
            if (!isEmptyString(keyName)) {
                button.setText(keyName);
            }
        }
    }

    protected void initKeyName(TextView textView, String key, ControlUtil controlData) {
        String keyName = controlData.getControlData().getKeyName().get(key);
        LogUtils.logError(TAG, "keyName:" + keyName);
        if (!isNull(textView)) {
            if (!isEmptyString(keyName)) {
                textView.setText(keyName);
            }
        }
    }

    /**
     * Looks up the shared views by resource name through ResourceUtils, then sets the indicator
     * and the green button. mRemoteControl and devices must already be set, because
     * initIndicatorLight reads the driver status.
     */
    protected void initWidget(View view) {
        mLinearLayout = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(mActivity.getApplicationContext(),
                ResourceUtils.idType, "page_ll"));
        greenBtn = (CustomButton) view.findViewById(ResourceUtils.getResourceId(mActivity.getApplicationContext(),
                ResourceUtils.idType, "green_btn"));
        deviceName = (TextView) view.findViewById(ResourceUtils.getResourceId(mActivity.getApplicationContext(),
                ResourceUtils.idType, "device_name"));
        ivIndicatorLight = (ImageView) view.findViewById(ResourceUtils.getResourceId(mActivity.getApplicationContext(),
                ResourceUtils.idType, "iv_indicatorLight"));
        // 初始化指示灯
        initIndicatorLight();
        setGreenBtnVisibility(mRemoteControl);
        RelativeLayout navigationControl = (RelativeLayout) view.findViewById(R.id.navigation_control);
        Log.d("wave", "navigationControl fragmentStatus:" + fragmentStatus);
        // Mode 3 hides the navigation control block.
        if (fragmentStatus == 3) {
            navigationControl.setVisibility(View.GONE);
        }

    }

    /**
     * A status above zero shows the green light. Otherwise the dark light is shown and a
     * connection is requested through the handler, whose callbacks later update the light.
     */
    private void initIndicatorLight() {
        if (!isNull(ivIndicatorLight)) {
            if (devices.getConnStatus() > 0) {
                ivIndicatorLight.setImageResource(ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.drawableType, "jd_ctrl_green_indicator"));
            } else {
                ivIndicatorLight.setImageResource(ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.drawableType, "jd_ctrl_indicatordark"));
                devices.reqConnDevice(mBluetoothControlHandler);
            }
        }
    }

    // 设置指示灯状态，并确定产品列表显示内容
    protected void setIndicatorLight() {
        // Cleared first, so a later UPDATED broadcast does not reset the light again until a new
        // attempt starts.
        processIng = false;
        // A status above zero counts as connected. This retitles the popup to ask for the inserted
        // key type and shows the green light; otherwise it asks for a connection scheme and shows
        // the dark light.
        if (devices.getConnStatus() > 0) {
            if (!isNull(mAllConTypePopWindow)) {
                mAllConTypePopWindow.setTitle("请选择已插入的奇点控键类型");
            }
            ivIndicatorLight.setImageResource(ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.drawableType, "jd_ctrl_green_indicator"));
        } else {
            if (!isNull(mAllConTypePopWindow)) {
                mAllConTypePopWindow.setTitle("请选择遥控连接方案");
            }
            ivIndicatorLight.setImageResource(ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.drawableType, "jd_ctrl_indicatordark"));
        }
    }

    /**
     * 检查蓝牙连接状态
     *
     * @return 未连接时返回true
     */
    protected boolean checkConnectStatus() {
        // True means commands must not be sent. Type "bttwo" always returns true after a toast and
        // a reconnect request. Other types return false whenever the status is nonzero, so a
        // negative status also counts as connected here.
        boolean flag = true;
        if ("bttwo".equals(mRemoteControl.getConnType())) {
            UiUtility.showToastOnUiThread(getActivity(), "蓝牙方案已停止,请选择其它遥控方案重新创建遥控器");
            devices.reqConnDevice(mBluetoothControlHandler);
        } else {
            if (devices.getConnStatus() != 0) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Hook with no default behaviour that subclasses may override.
     */
    protected void setCustomizeView(View view) {
        return;
    }

    /**
     * Only records an action log entry with the remote's name.
     */
    protected void connDevice(RemoteControl remote) {
        StasManager.addActionLog(PageNames.ctrlPage, "ctrl_device_guide", mRemoteControl.getRcName());
    }

    /**
     * Sends one key repeatedly on a background thread until the touch listener sets longStoped to
     * true.
     */
    protected class LongThread extends Thread {

        String key;

        public LongThread(String key) {
            this.key = key;
        }

        @Override
        public void run() {
            super.run();
            // The counter is used only for the log line.
            int i = 0;
            // Each pass sends one normal command with no delay between passes, so the number of
            // sends depends only on how long the key is held.
            while (!longStoped) {
                LogUtils.logError(TAG, "i:" + i);
                mSendCommand.sendNormalCommand(key);
                i++;
            }
        }

    }

    @Override
    public void onClick(View v) {
        // A tap on the device name opens the rename dialog unless the remote is null or its SB
        // type is "-1". The green button opens the settings activity.
        int id = v.getId();
        if (id == R.id.device_name) {
            if (!isNull(mRemoteControl) && !mRemoteControl.getRcSBType().equals("-1")) {
                ReNameDialog renameDialog = new ReNameDialog(mActivity, mRemoteControl.getRcName());
                renameDialog.setBackDialog(this);
                renameDialog.show();
            }
        } else if (id == R.id.green_btn) {
            Intent intent = new Intent(mActivity, JDSettingActivity.class);
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void callBack(String rename) {
        // Replaces the old name inside the label so surrounding text is kept, for example label
        // "Den TV (IR)" with old name "Den TV" and new name "Hall" becomes "Hall (IR)". The new
        // name is then saved to the database.
        if (!rename.equals(mRemoteControl.getRcName())) {
            //1、改变主页文本 与更新数据库
            String newDeviceName = deviceName.getText().toString().replace(mRemoteControl.getRcName(), rename);
            deviceName.setText(newDeviceName);
            // 修改数据库
            mRemoteControl.setRcName(rename);
            brc.updateRemoteControl(mRemoteControl);
        }
    }

    /**
     * Records a click log entry made of the remote name, a space and the key value.
     */
    protected void onClickEvent(String keyValue) {
        StasManager.addActionLog(PageNames.ctrlPage, "ctrl_device_click", mRemoteControl.getRcName() + " " + keyValue);
    }

    /**
     * Same as onClickEvent, but logged under the long-press action.
     */
    protected void onLongClickEvent(String keyValue) {
        StasManager.addActionLog(PageNames.ctrlPage, "ctrl_device_long", mRemoteControl.getRcName() + " " + keyValue);
    }

    @Override
    public void oKOnClick() {
        // Writes the dialog text onto tempBtn, saves it under the driver code derived from the
        // connection type, the key and the remote id, and then rebuilds the control data so the
        // new name can be read back.
        String value = mUpdateKeyDialog.getmEditText().getText().toString();
        if (tempBtn instanceof Button) {
            ((Button) tempBtn).setText(value);
        } else {
            ((TextView) tempBtn).setText(value);
        }
        RemoteControlUtil.saveKeyName(mActivity, DeviceDriverManager.instanceDriverManager()
                        .getDriverCodeByDriverType(mRemoteControl.getConnType()), key, value,
                mRemoteControl.getRcId());
        // 更新控制器数据
        mControlUtil.setControlData(mRemoteControl);
    }

    /**
     * 发送学习命令
     */
    protected void sendStudyCmd(View v, String rcKey) {
        // Uses a local copy of the driver field for the checks and the learning call below.
        Devices devices = this.devices;
        // Learning starts only when the driver supports it, checkConnectStatus reports it usable,
        // and the key is non-empty. The animation starts before the command is sent.
        if (devices.getDriverParams().isStudy()
                && !checkConnectStatus() && !isEmptyString(rcKey)) {
            animStudy.startAnimation(v);
            mSendCommand.sendStudyCommand(rcKey, devices);
        }
    }

    /**
     * 适配完成
     */
    protected void startMatchedAnim(View view) {
        // Plays the same selection animation used for learning on the view of the matched step.
        animStudy.startAnimation(view);
    }

    /**
     * 打开更新按键Dialog
     */
    protected void openUpdateKeyDialog(View btn, String keyText) {
        // "flag" marks a key without editable text, so no dialog opens for it. The dialog receives
        // the text after it is shown.
        if (!keyText.equals("flag")) {
            mUpdateKeyDialog = new UpdateKeyDialog(mActivity);
            mUpdateKeyDialog.setUpDateKeyNameDialog(this);
            mUpdateKeyDialog.show(btn);
            mUpdateKeyDialog.setEditTextValue(keyText);
        }
    }

    /**
     * 按键长按处理：音量键连发，其它按键打开改名窗口；学习模式下发送学习命令
     */
    protected void LongClik(View btn, String rcKey, String keyText) {
        // Mode 1 parses the SB type as an integer driver id, which throws NumberFormatException if
        // it is not numeric. Volume keys start a LongThread that repeats until release, and other
        // keys open the rename dialog. Mode 2 sends a learning command; mode 0 and any other value
        // do nothing.
        switch (fragmentStatus) {
            case 1:
                if (!isNull(mRemoteControl)) {
                    int driverId = Integer.parseInt(mRemoteControl.getRcSBType());
                    if (DeviceDriverManager.instanceDriverManager().isVol(driverId, rcKey)) {
                        // 发送长按命令
                        mLongThread = new LongThread(rcKey);
                        mLongThread.start();
                    } else {
                        openUpdateKeyDialog(btn, keyText);
                    }
                }
                break;
            case 2:
                // 发送学习命令
                sendStudyCmd(btn, rcKey);
                break;
            case 0:
                break;
        }
    }

    /**
     * 普通按键发送命令
     */
    protected void sendNormalCommand(View v, String rcKey) {
        // When not usable, a wifi remote gets an offline toast and other types get the
        // connection-scheme popup. When usable, the matching callback runs first and then the
        // command is sent.
        if (checkConnectStatus()) {
            if ("wifi".equals(mRemoteControl.getConnType())) {
                Toast.makeText(getActivity(), "奇点小星不在线", Toast.LENGTH_SHORT).show();
            } else {
                // 打开设备列表
                mAllConTypePopWindow = new AllConTypePopWindow(mActivity, mRemoteControl);
                mAllConTypePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        } else {
            callOSMClick(v);
            mSendCommand.sendNormalCommand(rcKey);
        }
    }

    public void saveStatus(RemoteControl remote) {
    }

    private void setGreenBtnVisibility(RemoteControl remote) {
        // Shows the green button for every remote; the argument is not read.
        greenBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 判断当前按键是否有绑定
     */
    protected void checkIsBind(BindPopupWindow bindPopupWindow, View v, SendCommand sendCommand, ControlUtil controlData, String rcKey) {
        // A bound value has the form "bind;<remoteId>;<key>" and needs at least three parts. For
        // "bind;42;power", remote 42 and its "power" data are loaded and sent directly through the
        // current driver. Plain values go through sendCommand, and missing data or a failed lookup
        // opens the bind window.
        RemoteControlData remoteControlData = controlData.getControlData().getData().get(rcKey);
        if (!isNull(remoteControlData) && !isEmptyString(remoteControlData.getRcdValue())) {
            String rcdValue = remoteControlData.getRcdValue();
            if (rcdValue.startsWith("bind;")) {
                String[] split = rcdValue.split(";");
                String controlId = split[1];
                String controlStbKey = split[2];
                RemoteControl rc = brc.getRemoteControlByDeviceId(controlId);
                RemoteControlData bindingRcData = this.brcd.findRemoteControlDataByKey(rc, controlStbKey);
                if (!isNull(bindingRcData)) {
                    if (checkConnectStatus()) {
                        // 打开设备列表
                        mAllConTypePopWindow = new AllConTypePopWindow(mActivity, mRemoteControl);
                        mAllConTypePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                    } else {
                        if (!isEmptyString(bindingRcData.getRcdValue())) {
                            UiUtility.vibrate(controlData.getContext());
                            // The bound data is sent with the bound remote's zip value as its
                            // algorithm type, not the current remote's.
                            bindingRcData.setDefaultAlgorithmType(rc.getZip());
                            devices.sendCMD(bindingRcData);
                        } else {
                            UiUtility.showMediumToast(controlData.getContext(), "该按键没有数据,请重新学习");
                        }
                    }
                } else {
                    // 查找失败打开绑定窗口
                    bindPopupWindow.openBindWindow(v);
                }
            } else {
                sendCommand.sendNormalCommand(rcKey);
            }
        } else {
            bindPopupWindow.openBindWindow(v);
        }

    }

    protected void callOSMClick(View mAnimView) {
        // The callback is the one startOSMAnim stored on the view's tag. The tag is not cleared,
        // so every later normal press on that view calls it again.
        ClickCallback clickCallback = (ClickCallback) (mAnimView.getTag(R.id.tag_callback));
        if (clickCallback != null) {
            clickCallback.clickCallBack(mAnimView);
        }
    }

    /**
     * Rebuilds the command pipeline for the matched remote with the current driver, disables the
     * views through setEnable(false), and enables steps 0 to index. For example, index 2 enables
     * views 0, 1 and 2, then the callback is attached to view 2 and that view is animated.
     */
    public void startOSMAnim(OsmResult osmResult, ClickCallback mCallBack) {
        initOSMViews();
        mRemoteControl = osmResult.getControl();
        mControlUtil = new ControlUtil(mActivity, mRemoteControl);
        mSendCommand = new SendCommand(mControlUtil);
        mSendCommand.setDevices(devices);
        setEnable(false);
        int index = osmResult.getIndexStep();
        View osmView = osmViews.get(index);
        // 将已到达步骤及之前的按键设为可用
        for (int i = 0; i <= index; i++) {
            osmViews.get(i).setEnabled(true);
        }
        //为当前的加上回调
        osmView.setTag(R.id.tag_callback, mCallBack);
        startMatchedAnim(osmView);

    }

    /**
     * Passes the id to the animator to stop the animation it started for that key.
     */
    public void stopAnim(int keyValueId) {
        animStudy.stopAnimation(keyValueId);
    }
}
