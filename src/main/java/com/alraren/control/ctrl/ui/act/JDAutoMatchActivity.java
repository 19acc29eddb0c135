/*
 * Steps the user through one brand's candidate remote-control code groups, sends each group's test
 * infrared code, and saves the chosen group as a new remote control. onCreate reads the device
 * type and brand, then a DataThread fetches the groups through deviceData off the UI thread. Each
 * background step reports back by posting a message code to mHandler, which updates views on the
 * UI thread and may start the next step. Taps move deviceData.groupIndex through processNext and
 * processForward, while a long press runs the same calls in a loop on an AutoMatchDataThread until
 * matchStoped turns true. Finishing runs the insert step and then the model-parameter step, and
 * both the success and the failure of the latter end in exit, which opens the control screen.
 */
package com.alraren.control.ctrl.ui.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alraren.control.R;
import com.alraren.control.UrlConfig;
import com.alraren.control.ctrl.adscache.ModuleNavUtils;
import com.alraren.control.ctrl.config.CtrlPreferences;
import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.ctrl.driver.transfer.AbstractDeviceData;
import com.alraren.control.ctrl.driver.transfer.YaokanDeviceData;
import com.alraren.control.ctrl.impl.ControlApiClient;
import com.alraren.control.ctrl.impl.SdkManager;
import com.alraren.control.ctrl.model.BrandnameRemoteControl;
import com.alraren.control.ctrl.model.Key;
import com.alraren.control.ctrl.model.ModelParams;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.Results;
import com.alraren.control.ctrl.receiver.CheckConnBroadcastReceiver;
import com.alraren.control.ctrl.ui.view.ReDownloadDialog;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.ActivityStack;
import com.alraren.control.sys.service.manager.StasManager;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ProgressDialogHelper;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.PreferenceStore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * @brief 匹配界面
 */
public class JDAutoMatchActivity extends RotationActivity implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, ReDownloadDialog.ReDownloadDialogCallBack {
    private String TAG = JDAutoMatchActivity.class.getName();

    private Button helpBtn;
    private Button feedback;
    private ReDownloadDialog mReDownloadDialog;
    private ProgressDialogHelper mDialog;
    private TextView top_center;

    // 设别名称
    private TextView tvDeviceName;
    // 分组组名
    private TextView tvFname;
    // 分组编号
    private TextView tvNumber;
    private Button forward;
    private Button next;
    // 完成匹配
    private Button finishBtn;
    private LinearLayout ll;

    private String deviceCode; // 设备编码
    /**
     * getData replaces this with the stored device_type; type keeps "tv" unless getTypeName finds
     * an array entry for typeId.
     */
    private int typeId = 2; // 设备类型
    private String type = "tv";

    /**
     * Holds only the most recently started DataThread; startThread replaces it without waiting for
     * the previous one.
     */
    private DataThread mDataThread;

    /**
     * 下载异常
     */
    public final int DOWNLOAD_RC_OF_FNAME = 1;
    /**
     * These codes serve as mHandler message what values, and 1, 3 and 9 are also the step numbers
     * passed to DataThread and dowmload, so the values must stay distinct.
     */
    public final int RC_OF_FNAME_EMPTY = 2;
    public final int DOWNLOAD_DETAILS_RC = 3;
    public static final int DETAILS_RC_EMPTY = 4;
    public final int SHOW = 5;
    /**
     * Messages with this code carry the step that found no network in arg1, so the retry dialog
     * can rerun exactly that step.
     */
    public final int NETNOTWORK = 6;
    // 获取参数失败
    public final int DOWNLOAD_MODELPARAMS_FAIL = 7;
    // 获取参数成功
    public final int DOWNLOAD_MODELPARAMS_SUCESS = 8;
    // 获取编码
    public final int DOWNLOAD_MODELPARAMS = 9;
    // 提示
    public final int SHOW_FEEDBACK = 10;


    /**
     * Position text built by setText for tvNumber, e.g. groupIndex 2 of 10 groups gives "3/10 ".
     */
    private String fnameAndType;
    /**
     * Shared by the UI thread, DataThread and AutoMatchDataThread; its brc results and groupIndex
     * are read and changed from all of them.
     */
    private AbstractDeviceData deviceData;

    /**
     * Read from the launching intent, and handed back to JDOSMDeviceActivity on back and on to
     * JDMatchDeviceActivity.
     */
    private Results brandResult = null;

    private TextView tvMatchPrompt; // 匹配提示

    private ImageView ivIndicatorLight;
    /**
     * Registered in initView and unregistered in onDestroy; it updates ivIndicatorLight on the
     * headset_plug broadcast.
     */
    private CheckConnBroadcastReceiver mConnBroadcastReceiver;
    /**
     * Set false on finger down and true on lift, on cancel and when stepping wraps around a list
     * end; the auto-match loop checks it before each step.
     */
    private boolean matchStoped = false;// true:手抬起
    /**
     * Milliseconds the auto-match thread sleeps after each test code, so a long press moves about
     * one group per second.
     */
    private int matchTimeInterval = 1000;
    /**
     * Volatile because the auto-match loop compares it with itself from its own thread; a new long
     * press replaces it, and the older thread then ends its loop.
     */
    private volatile AutoMatchDataThread mAutoMatchDataThread;

    public static String CHECK_PROMPT = "check_prompt";
    // 是否显示首次使用引导
    private boolean isfirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StasManager.addActionLog(PageNames.ctrlPage, "ctrl_match", "进入匹配遥控器界面");
        setContentView(R.layout.jd_ctrl_act_match_device);
        // Order matters: getData sets typeId, type and brandResult, which initView and setViewData
        // use, and setViewData needs mDialog from initView.
        getData();
        initView();
        setViewData();
        setListener();
    }

    // 根据设备类型编号获取类型名称
    private void getTypeName() {
        // Each array entry is split on commas, and the first entry whose text starts with typeId
        // gives type from its second field, e.g. "2,name" gives "name" for typeId 2. The test is a
        // prefix match, so typeId 1 also matches an entry starting "12," if that comes first.
        List<String> types = Arrays.asList(getResources().getStringArray(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.arrayType, "jd_ctrl_type")));
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).startsWith(String.valueOf(typeId))) {
                type = types.get(i).split(",")[1];
                LogUtils.logError(TAG, "type:" + type);
                break;
            }
        }
    }

    /**
     * @brief 数据初始化
     */
    private void initView() {
        ivIndicatorLight = (ImageView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "iv_indicatorLight"));
        // Sets the initial light state; afterwards the broadcast receiver keeps it current.
        RemoteControlUtil.setConnState(this, ivIndicatorLight);
        tvDeviceName = (TextView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "tv_device_name"));
        tvFname = (TextView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "tv_fname"));
        tvNumber = (TextView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "tv_number"));
        top_center = (TextView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "top_center"));
        helpBtn = (Button) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "top_right"));
        // Created here because setViewData uses it right after initView returns.
        mDialog = new ProgressDialogHelper(this, getString(ResourceUtils.getResourceId(this, ResourceUtils.stringType, "data_loading")));
        feedback = (Button) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "feedback"));
        // Stays hidden until SHOW_FEEDBACK arrives with arg1 0 after stepping past a list end.
        feedback.setVisibility(View.GONE);
        tvMatchPrompt = (TextView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "tv_match_prompt"));
        forward = (Button) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "forward_btn"));
        next = (Button) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "next_btn"));
        finishBtn = (Button) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "finish_btn"));


        // 连接状态指示灯的广播接收器
        mConnBroadcastReceiver = new CheckConnBroadcastReceiver(ivIndicatorLight);
        // 当前代码上下文注册广播
        registerReceiver(mConnBroadcastReceiver, new IntentFilter("com.alraren.control.headset_plug"));

        mReDownloadDialog = new ReDownloadDialog(this);
        // The dialog calls recallBack on this activity, which reruns the step held in download.
        mReDownloadDialog.setBackDialog(this);

        ll = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "ll"));
        isfirst = CtrlPreferences.isFirst(this);
        // On first use the overlay ll is shown, backward stepping is disabled and the group texts
        // are hidden; the first SHOW message reverses this.
        viewGone(isfirst);

        // The listener is never removed and runs on every layout pass. It only moves the overlay
        // while isfirst is true, and only when its margin changes, so placing it ends the passes.
        next.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                if (isfirst) {
                    int[] location = new int[2];
                    next.getLocationOnScreen(location);
                    LinearLayout first_background = (LinearLayout) findViewById(R.id.first_background);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Places the overlay so its bottom lines up with the bottom of next, e.g. next
                    // at y 800 with height 100 and an overlay 300 high gives a top margin of 600,
                    // so both end at 900.
                    layoutParams.setMargins(0, location[1] - first_background.getMeasuredHeight() + next.getMeasuredHeight(), 0, 0);
                    if (((LinearLayout.LayoutParams) first_background.getLayoutParams()).topMargin != layoutParams.topMargin) {
                        first_background.setLayoutParams(layoutParams);
                    }
                }
            }
        });

        // Looks up the string resource named by type, the same key setViewData and setPrompt use
        // for the device type name.
        String name = getResources().getString(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.stringType, type));

        // Shown before any group is downloaded; setPrompt(true) writes the same text again once
        // the groups arrive.
        tvMatchPrompt.setText(getResources().getString(R.string.default_matched_prompt, name));
    }

    /**
     * Switches between the first-use layout (true) and the normal one (false), covering the
     * overlay, the backward button and the two group texts together.
     */
    private void viewGone(boolean firstUse) {

        if (firstUse) {
            ll.setVisibility(View.VISIBLE);
            forward.setEnabled(false);
            tvFname.setVisibility(View.INVISIBLE);
            tvNumber.setVisibility(View.INVISIBLE);
        } else {
            ll.setVisibility(View.GONE);
            forward.setEnabled(true);
            tvFname.setVisibility(View.VISIBLE);
            tvNumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @brief 获取数据
     */
    private void getData() {
        deviceCode = PreferenceStore.getString(this, "device_code");
        // The stored device_type must be a decimal number, or parseInt throws out of onCreate.
        typeId = Integer.parseInt(PreferenceStore.getString(this, "device_type"));
        // deviceData is a YaokanDeviceData here, so DataThread always takes its network-check
        // branch.
        deviceData = new YaokanDeviceData(this);
        // getTypeName needs typeId, so it must follow the parse above.
        getTypeName();
        getFnameExtra();

    }

    /**
     * @brief 从上一级界面接受Fname
     */
    private void getFnameExtra() {
        // May be null when the extra is absent; setViewData and dowmload use it inside try blocks
        // that catch the failure.
        brandResult = (Results) getIntent().getSerializableExtra("brandResult");
    }

    /**
     * @brief 首次进入界面获取数据
     */
    private void setViewData() {
        deviceCode.equals("5");
        top_center.setText(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.stringType, "create_new_remote_control_device"));

        // A null brandResult or a missing resource is only logged here; the device name stays
        // blank and the download still starts.
        try {

            // Strips every "@" from the brand name, e.g. "A@B" becomes "AB".
            String brand_name = brandResult.getName().replace("@", "");
            String deviceNameAndType = new StringBuilder(brand_name).append("  ").append(getResources().getString(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.stringType, type))).toString();
            tvDeviceName.setText(deviceNameAndType);

            // Puts the type icon above the text, using the drawable named "jd_ctrl_d_" plus type,
            // e.g. "jd_ctrl_d_tv".
            tvDeviceName.setCompoundDrawablesWithIntrinsicBounds(0, ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.drawableType, "jd_ctrl_d_" + type), 0, 0);
        } catch (Exception e) {
            LogUtils.logError(TAG, "error:" + e.getMessage());
        }
        // Raised here and lowered with sendState(-1) by the handler case that ends the step.
        mDialog.sendState(1);
        startThread(DOWNLOAD_RC_OF_FNAME);
    }

    /**
     * Each call starts a fresh thread for the given step number (1, 3 or 9); the result reaches
     * the UI only through mHandler.
     */
    private void startThread(int downloadType) {
        mDataThread = new DataThread(downloadType);
        mDataThread.start();
    }

    /**
     * Runs one dowmload step off the UI thread so network and database work does not block it.
     */
    class DataThread extends Thread {

        private int downloadtype;

        public DataThread(int type) {
            this.downloadtype = type;
        }

        @Override
        public void run() {
            super.run();
            if (deviceData instanceof YaokanDeviceData) {
                // Without a network no step runs; NETNOTWORK carries the step in arg1 so the retry
                // dialog can repeat it.
                if (!ControlUtils.isNetworkConnected(JDAutoMatchActivity.this)) {
                    // 网络不可用
                    mHandler.obtainMessage(NETNOTWORK, downloadtype, 0).sendToTarget();
                    return;
                } else {
                    dowmload(downloadtype);
                }
            } else {
                dowmload(downloadtype);
            }
        }
    }

    /**
     * @brief 开始页面点击事件
     */
    private void setListener() {
        helpBtn.setOnClickListener(this);
        feedback.setOnClickListener(this);
        forward.setOnClickListener(this);
        next.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
        tvFname.setOnClickListener(this);
        next.setOnLongClickListener(this);
        forward.setOnLongClickListener(this);
        // onTouch returns false, so these listeners only watch press and lift and leave click and
        // long-click handling to run as usual.
        forward.setOnTouchListener(this);
        next.setOnTouchListener(this);
    }

    /**
     * @brief 返回事件重写
     */
    @Override
    public void onBackPressed() {
        // 返回到列表界面
        Intent intent = new Intent(JDAutoMatchActivity.this, JDOSMDeviceActivity.class);
        // With CLEAR_TOP, activities above an existing JDOSMDeviceActivity in the task are closed,
        // and brandResult goes back so the list can show the same brand.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("brandResult", brandResult);
        startActivity(intent);
        finish();
    }

    /**
     * @brief 创建Handler负责修改界面
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        // Keeps the remote inserted in DOWNLOAD_DETAILS_RC, because the later model-parameter
        // messages call exit with it.
        RemoteControl mRemoteControl;

        // Runs on the main thread, so all view changes from the worker threads go through here.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case DOWNLOAD_RC_OF_FNAME:
                    mDialog.sendState(-1);

                    // 设置groupIndex,成功下载数据，匹配界面显示初始化
                    deviceData.groupIndex = getIntent().getIntExtra("position", 0);

                    // 当groupIndex 置为-1时，next_btn即可正常操作
                    deviceData.groupIndex = -1;
                    // Safe to read group 0 here because dowmload sends this code only when the
                    // group list is not empty.
                    setPrompt(true);
                    break;

                case RC_OF_FNAME_EMPTY:
                    // 提示网络异常
                    mDialog.sendState(-1);
                    // Lets recallBack rerun the group download when the user retries.
                    download = DOWNLOAD_RC_OF_FNAME;
                    mReDownloadDialog.show();
                    break;

                case DOWNLOAD_DETAILS_RC:
                    mRemoteControl = (RemoteControl) msg.obj;
                    // The cache key is set on the UI thread before the model-parameter thread
                    // starts, so that thread reads the new value.
                    enterid = ModuleNavUtils.buildRemoteCacheKey(mRemoteControl);
                    // The progress dialog stays up; exit lowers it after the model-parameter step.
                    startThread(DOWNLOAD_MODELPARAMS);
                    break;

                case DETAILS_RC_EMPTY:
                    mDialog.sendState(-1);
                    // Retrying with recallBack repeats the insert.
                    download = DOWNLOAD_DETAILS_RC;
                    mReDownloadDialog.show();
                    break;

                case SHOW:
                    // Both texts were prepared by setText before it posted SHOW.
                    tvNumber.setText(fnameAndType);
                    tvFname.setText(name);

                    setPrompt(false);
                    // The finish button appears only after a group has been shown, so name and
                    // groupIndex hold a real group by then.
                    finishBtn.setVisibility(View.VISIBLE);

                    viewGone(false);

                    // Clearing the first-use flag means the next visit skips the overlay.
                    if (CtrlPreferences.isFirst(JDAutoMatchActivity.this)) {
                        CtrlPreferences.saveIsFirst(JDAutoMatchActivity.this, false);
                    }

                    break;
                case NETNOTWORK:
                    mDialog.sendState(-1);
                    download = msg.arg1;
                    mReDownloadDialog.show();
                    break;

                case DOWNLOAD_MODELPARAMS_FAIL:
                    mDialog.sendState(-1);
                    // The remote is already inserted, so the screen still saves and leaves even
                    // without model parameters.
                    exit(mRemoteControl);
                    break;

                case DOWNLOAD_MODELPARAMS_SUCESS:
                    // 获取解析支持
                    HashMap<String, List<ModelParams>> datas = (HashMap<String, List<ModelParams>>) msg.obj;
                    // Picks the parameter list for this remote's key, keeps the models that
                    // filterSupportedModels accepts and stores them under the same key before
                    // leaving.
                    List<ModelParams> items = ModuleNavUtils.getModelsByKey(enterid, datas);
                    // 筛选是否符合条件
                    List<ModelParams> supportDevices = ModuleNavUtils.filterSupportedModels(JDAutoMatchActivity.this, items);
                    // 存储当前的预支持
                    ModuleNavUtils.saveModels(JDAutoMatchActivity.this, enterid, supportDevices);
                    exit(mRemoteControl);
                    break;

                case SHOW_FEEDBACK:
                    // arg1 0, sent on a step past a list end, shows feedback and hides the group
                    // texts; arg1 1 restores them.
                    if (msg.arg1 == 0) {
                        feedback.setVisibility(View.VISIBLE);
                        tvMatchPrompt.setVisibility(View.INVISIBLE);
                        tvNumber.setVisibility(View.INVISIBLE);
                        tvFname.setVisibility(View.INVISIBLE);
                    } else {
                        feedback.setVisibility(View.GONE);
                        tvMatchPrompt.setVisibility(View.VISIBLE);
                        tvNumber.setVisibility(View.VISIBLE);
                        tvFname.setVisibility(View.VISIBLE);
                    }

                default:
                    break;
            }
        }
    };

    /**
     * Tracks the single extra press past either list end: true means the next overrun shows
     * feedback, false means it wraps around instead.
     */
    boolean showFeedBack = true;

    /**
     * The prompt always uses group 0's key whose order is 0, not the group at groupIndex. true
     * gives the default prompt; false adds the key's tip below the type name.
     */
    public void setPrompt(boolean isFirst) {

        String data = null;

        // 遍历获取
        List<RemoteControl> remoteControls = deviceData.brc.getResults();
        // 组里面的组集合对象
        RemoteControl mRemoteControl = remoteControls.get(0);

        // 获取建值对
        HashMap<String, Key> keys = (HashMap<String, Key>) mRemoteControl.getKeys();
        Key mKey = null;
        // HashMap order is unspecified, so the loop keeps whichever order-0 key it meets first.
        // The false branch needs such a key; without one mKey stays null and getTip throws.
        for (String s : keys.keySet()) {
            Key value = keys.get(s);
            if (value.getOrder() == 0) {
                mKey = value;
                break;
            }
        }

        if (isFirst) {
            String name = getResources().getString(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.stringType, type));
            data = getResources().getString(R.string.default_matched_prompt, name);
        } else {
            String name = getResources().getString(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.stringType, type));
            // Builds "type name\ntip\n", which fills the placeholder of matched_prompt.
            String contents = new StringBuilder(name).append("\n").append(mKey.getTip()).append("\n").toString();
            data = getResources().getString(R.string.matched_prompt, contents);
        }
        tvMatchPrompt.setText(data);
    }

    /**
     * 保存新建的遥控器并进入遥控器主界面
     */
    private void exit(RemoteControl mRemoteControl) {

        // Clears the stored provider and records the new remote's id before the control screen
        // opens.
        PreferenceStore.saveProvider(this, null);

        PreferenceStore.saveDeviceId(mRemoteControl.getRcId(), this);

        // Closes the screens of the creation flow still on the stack, so back from the control
        // screen does not return to them.
        ActivityStack.getInstance().finishAllPending();

        Intent intent = new Intent(JDAutoMatchActivity.this, JDControlMainActivity.class);
        intent.putExtra("rcId", mRemoteControl.getRcId());
        LogUtils.logError(TAG, "mRemoteControl:" + mRemoteControl);
        startActivity(intent);
        Toast.makeText(JDAutoMatchActivity.this, getString(R.string.create_success), Toast.LENGTH_SHORT).show();
        mDialog.sendState(-1);
        finish();
    }

    /**
     * 设置界面显示数据
     */
    private void setText() {

        // Called from the UI thread on taps and from the auto-match thread; it only sets fields
        // and posts SHOW, so views change on the main thread.
        if (!ControlUtils.isEmptyList(deviceData.brc.getResults())) {
            // Callers keep groupIndex within 0 to size minus 1 before calling.
            RemoteControl mRemoteControl = deviceData.brc.getResults().get(deviceData.groupIndex);
            if (!ControlUtils.isNull(mRemoteControl) && !ControlUtils.isEmptyString(mRemoteControl.getRcName())) {
                LogUtils.logError(TAG, "RcName:" + mRemoteControl.getRcName());
                // Example: rc name "A@B\nC" with model "X1" gives "AB C-X1".
                name = mRemoteControl.getRcName().replace("@", "").replace("\n", " ") + getModel(mRemoteControl);
                LogUtils.logError(TAG, "name:" + name);
            }

            int groupCount = deviceData.brc.getResults().size();

            if (deviceData instanceof YaokanDeviceData) {
                // Example: groupIndex 0 of 12 groups gives "1/12 ".
                fnameAndType = new StringBuilder(String.valueOf(groupCount > 0 ? deviceData.groupIndex + 1 : 0)).append("/").append(groupCount).append(" ").toString();
            }
            mHandler.sendEmptyMessage(SHOW);
        }
    }

    /**
     * Set by setText, shown in tvFname and saved as device_name when finishing.
     */
    private String name = "";

    /**
     * Cache key of the inserted remote, shared by the model-parameter request and the saved
     * models.
     */
    private String enterid = "";

    // 获取机型
    private String getModel(RemoteControl mRemoteControl) {
        // Prefers the model, then the second model field, each prefixed with "-"; both empty gives
        // "".
        String model = "";
        String result = mRemoteControl.getRcModel();
        String sbModel = mRemoteControl.getRcSBModel();
        if (!ControlUtils.isEmptyString(result)) {
            model = "-" + result;
        } else if (!ControlUtils.isEmptyString(sbModel)) {
            model = "-" + sbModel;
        }
        return model;
    }

    // 重新下载时使用的下载类型
    private int download = 0;

    // 下载或者插入数据
    private void dowmload(int download) {

        // Runs on a DataThread; each case ends by posting exactly one result code to mHandler.
        switch (download) {
            case DOWNLOAD_RC_OF_FNAME:
            try {
                BrandnameRemoteControl mBrandRemotes = deviceData.getDeviceResults(typeId, brandResult);
                StasManager.addActionLog(PageNames.ctrlPage, "ctrl_match", "设备类型:" + typeId + "品牌名称:" + brandResult.getName());
                // A null result and an empty group list are treated like an exception, leading to
                // the retry dialog.
                if (ControlUtils.isNull(mBrandRemotes) || ControlUtils.isEmptyList(mBrandRemotes.getResults())) {
                    mHandler.sendEmptyMessage(RC_OF_FNAME_EMPTY);
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = DOWNLOAD_RC_OF_FNAME;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                LogUtils.logError(TAG, "error1:" + e.getMessage());
                mHandler.sendEmptyMessage(RC_OF_FNAME_EMPTY);
            }
            break;

            case DOWNLOAD_DETAILS_RC:
                try {
                    // The handler is passed into the insert, and the returned remote goes to the
                    // UI thread in msg.obj.
                    RemoteControl mRemoteControl = deviceData.insertOrUpdateDevice(typeId + "", 0, brandResult.getName(), mHandler);
                    StasManager.addActionLog(PageNames.ctrlPage, "ctrl_download", null);
                    if (!ControlUtils.isNull(mRemoteControl)) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = DOWNLOAD_DETAILS_RC;
                        msg.obj = mRemoteControl;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(DETAILS_RC_EMPTY);
                    }
                } catch (Exception e) {
                    LogUtils.logError(TAG, "error2:" + e.getMessage());
                    mHandler.sendEmptyMessage(DETAILS_RC_EMPTY);
                }
                break;

            case DOWNLOAD_MODELPARAMS:
                try {
                    // get参数
                    ControlApiClient mControlApiClient = new ControlApiClient(JDAutoMatchActivity.this);
                    String appId = SdkManager.getInstance().getAppParams().getAppId();
                    HashMap<String, List<ModelParams>> modelParams = mControlApiClient.getModelParams(appId, enterid);
                    // A null or empty map counts as failure, which still ends in exit.
                    if (ControlUtils.isEmptyMap(modelParams)) {
                        mHandler.sendEmptyMessage(DOWNLOAD_MODELPARAMS_FAIL);
                    } else {
                        Message msg = mHandler.obtainMessage();
                        msg.what = DOWNLOAD_MODELPARAMS_SUCESS;
                        msg.obj = modelParams;
                        mHandler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    LogUtils.logError(TAG, "error3:" + e.getMessage());
                    mHandler.sendEmptyMessage(DOWNLOAD_MODELPARAMS_FAIL);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes the same path as the back key, returning to the list screen.
     */
    public void clickLeft(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.forward_btn) { // 上一组
            StasManager.addActionLog(PageNames.ctrlPage, "ctrl_match", "前一组");
            processForward(false);
        } else if (id == R.id.next_btn) { // 下一组
            StasManager.addActionLog(PageNames.ctrlPage, "ctrl_match", "下一组");
            processNext(false);
        } else if (id == R.id.top_right) {
            String url = getHelpUrl(typeId);
            UiUtility.openWebView(this, "帮助", url);
            StasManager.addActionLog(PageNames.ctrlPage, "app_help", url);
        } else if (id == R.id.feedback) {
            ControlUtils.openFeedback(this, UrlConfig.feedbackUrl, true);
            StasManager.addActionLog(PageNames.ctrlPage, "ctrl_feedback", "反馈");
        } else if (id == R.id.finish_btn) { // 完成匹配
            // The name of the group shown now is saved before the insert step starts on its
            // thread.
            PreferenceStore.putString(getApplicationContext(), "device_name", name);
            mDialog.sendState(1);
            mDialog.setMessageResId(R.string.inserting_device);
            startThread(DOWNLOAD_DETAILS_RC);
        } else if (id == R.id.first_background) {
            processNext(false);
        } else if (id == R.id.tv_fname && deviceData.groupIndex >= 0) {
            // The solution shown is checked key by key: the matcher starts at its group.
            Intent intent = new Intent(this, JDMatchDeviceActivity.class);
            intent.putExtra("brandResult", brandResult);
            intent.putExtra("position", deviceData.groupIndex);
            startActivity(intent);
        }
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

    /**
     * 根据设备类型获取帮助页面地址
     */
    private String getHelpUrl(int typeId) {
        // Maps typeId to its help page; types with no case, such as 9 or 14, give "".
        String url = "";
        switch (typeId) {
            case 1:
                url = UrlConfig.helpPage10700Url;
                break;
            case 2:
                url = UrlConfig.helpPage10701Url;
                break;
            case 3:
                url = UrlConfig.helpPage10703Url;
                break;
            case 4:
                url = UrlConfig.helpPage10706Url;
                break;
            case 5:
                url = UrlConfig.helpPage10705Url;
                break;
            case 6:
                url = UrlConfig.helpPage10709Url;
                break;
            case 7:
                url = UrlConfig.helpPage10702Url;
                break;
            case 8:
                url = UrlConfig.helpPage10710Url;
                break;
            case 10:
                url = UrlConfig.helpPage10707Url;
                break;
            case 11:
                url = UrlConfig.helpPage10708Url;
                break;
            case 12:
                url = UrlConfig.helpPage10711Url;
                break;
            case 13:
                url = UrlConfig.helpPage10704Url;
                break;
            case 15:
                url = UrlConfig.helpPage10712Url;
                break;
            default:
                break;
        }
        return url;
    }

    @Override
    protected void onDestroy() {
        // 当前代码上下文反注册广播
        unregisterReceiver(mConnBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void recallBack() {
        // Reruns the download type held in download. The failure cases set it to the failed
        // download type before showing the dialog.
        startThread(download);
    }

    /**
     * 开启线程 处理长按锁定
     */
    class AutoMatchDataThread extends Thread {
        /**
         * true steps forward through processNext, false steps backward through processForward.
         */
        private boolean isNext;

        public AutoMatchDataThread(boolean isNext) {
            this.isNext = isNext;
        }

        @Override
        public void run() {
            super.run();
            // Runs on this worker thread, so the toast is sent through showToastOnUiThread.
            if (ControlUtils.isEmptyList(deviceData.brc.getResults())) {
                UiUtility.showToastOnUiThread(JDAutoMatchActivity.this, ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.stringType, "app_data_empty"));
            } else {
                int listSize = deviceData.brc.getResults().size();
                if (isNext) {

                    // An out-of-range start is reset to -1 so the first processNext lands on group
                    // 0. The loop count covers the remaining groups plus one overrun, e.g. from -1
                    // with 10 groups it steps through 0 to 9 and then shows feedback. At
                    // groupIndex equal to listSize, left by an overrun, it runs zero times.
                    if ((deviceData.groupIndex > listSize) || (deviceData.groupIndex < 0)) {
                        deviceData.groupIndex = -1;
                    }

                    for (int i = deviceData.groupIndex; i < listSize; i++) {
                        if (!matchStoped && mAutoMatchDataThread == this) {
                            processNext(true);
                        } else {
                            break;
                        }
                    }
                } else {

                    // An out-of-range start is reset to listSize so the first processForward lands
                    // on the last group; with 10 groups the loop steps 9 down to 0 and then shows
                    // feedback.
                    if ((deviceData.groupIndex < 0) || (deviceData.groupIndex > listSize)) {
                        deviceData.groupIndex = listSize;
                    }
                    for (int i = deviceData.groupIndex; i >= 0; i--) {
                        if (!matchStoped && mAutoMatchDataThread == this) {
                            processForward(true);
                        } else {
                            break;
                        }
                    }
                }
                // Only the current thread marks the stop, so a replaced thread finishing late does
                // not halt its successor.
                if (mAutoMatchDataThread == this) {
                    matchStoped = true;
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // 处理长按
        switch (v.getId()) {
            case R.id.next_btn:
                // Returning true consumes the long press, so no click step follows when the finger
                // lifts.
                mAutoMatchDataThread = new AutoMatchDataThread(true);
                mAutoMatchDataThread.start();
                break;

            case R.id.forward_btn:
                mAutoMatchDataThread = new AutoMatchDataThread(false);
                mAutoMatchDataThread.start();
                break;

            default:
                break;
        }

        return true;
    }

    // 点击抬起动作捕获,恢复匹配线程的状态,移除自动匹配线程
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down clears the stop flag so a new long press can loop; up or cancel sets it, and the
        // loop stops at its next check after the step and sleep in progress.
        switch (event.getAction()) {
            // 按下
            case MotionEvent.ACTION_DOWN:
                matchStoped = false;
                break;
            // 抬起
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                matchStoped = true;
                if (!ControlUtils.isNull(mAutoMatchDataThread)) {
                    mHandler.removeCallbacks(mAutoMatchDataThread);
                }
                break;
        }
        return false;
    }

    /**
     * Moves one group back; on the auto-match thread the message is still handled on the main
     * thread.
     */
    public void processForward(boolean isAutoMatching) {
        Message msg = mHandler.obtainMessage();
        if (ControlUtils.isEmptyList(deviceData.brc.getResults())) {
            UiUtility.showToastOnUiThread(JDAutoMatchActivity.this, ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.stringType, "app_data_empty"));
        } else {
            int groupCount = deviceData.brc.getResults().size();
            deviceData.groupIndex--; // 上一组
            // This mirrors processNext. Below group 0 the first press leaves groupIndex at -1 and
            // only shows the feedback button. The next press reaches -2, wraps to groupCount - 1 and
            // stops auto-matching.
            if (deviceData.groupIndex < 0) {
                if (showFeedBack) {
                    msg.what = SHOW_FEEDBACK;
                    msg.arg1 = 0;
                    mHandler.sendMessage(msg);
                    showFeedBack = false;
                    return;
                } else {
                    showFeedBack = true;
                    deviceData.groupIndex = (groupCount - 1);
                    // 从第一组向前翻到最后一组时停止自动匹配
                    matchStoped = true;
                }
            } else {
                // Back within range, so the group texts are restored and the next overrun will
                // show feedback again.
                showFeedBack = true;
            }

            if (showFeedBack) {
                msg.what = SHOW_FEEDBACK;
                msg.arg1 = 1;
                mHandler.sendMessage(msg);
            }
            // setText reads the new groupIndex, then the test code for that group is sent.
            setText();
            sendCommandForMatchTest(isAutoMatching);
        }

    }

    // 发送匹配情况下的数据
    private void sendCommandForMatchTest(boolean isAutoMatching) {
        // Sends the test infrared code of the group at groupIndex and vibrates; any error is only
        // logged.
        try {

            if (!ControlUtils.isEmptyList(deviceData.brc.getResults())) {
                RemoteControl remoteControl = deviceData.brc.getResults().get(deviceData.groupIndex);
                deviceData.sendTestIRData(typeId, remoteControl, 0);
                UiUtility.vibrate(this);
            }

        } catch (Exception e) {
            LogUtils.logInfo(TAG, e.getMessage() + "");
        } finally {
            // In auto mode the sleep runs even when sending failed, which paces the loop on the
            // auto-match thread, the only caller that passes true.
            if (isAutoMatching) {
                try {
                    Thread.sleep(matchTimeInterval);
                } catch (InterruptedException e) {
                    LogUtils.logInfo(TAG, e.getMessage() + "");
                }
            }
        }
    }

    /**
     * Example with 5 groups: from index 4 the first press reaches 5, shows feedback and returns;
     * the next reaches 6, wraps to 0 and stops auto-matching.
     */
    public void processNext(boolean isAutoMatching) {

        Message msg = mHandler.obtainMessage();
        if (ControlUtils.isEmptyList(deviceData.brc.getResults())) {
            UiUtility.showToastOnUiThread(JDAutoMatchActivity.this, ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.stringType, "app_data_empty"));
        } else {

            int groupCount = deviceData.brc.getResults().size();
            deviceData.groupIndex++; // 下一组
            if (deviceData.groupIndex > (groupCount - 1)) {
                if (showFeedBack) {
                    msg.what = SHOW_FEEDBACK;
                    msg.arg1 = 0;
                    mHandler.sendMessage(msg);
                    showFeedBack = false;
                    return;
                } else {
                    showFeedBack = true;
                    deviceData.groupIndex = 0;
                    // 组末向下翻页才会停止自动匹配
                    matchStoped = true;
                }

            } else {
                // Within range, e.g. the first next press after a backward overrun takes -1 to 0
                // and restores the group texts.
                showFeedBack = true;
            }
            if (deviceData.groupIndex == -1) {
                deviceData.groupIndex = 0;
            }
            if (showFeedBack) {
                msg.what = SHOW_FEEDBACK;
                msg.arg1 = 1;
                mHandler.sendMessage(msg);
            }

            // Same order as processForward: texts first, then the test code for the new group.
            setText();
            sendCommandForMatchTest(isAutoMatching);
        }
    }
}
