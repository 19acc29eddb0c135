/*
 * Drives the screen that builds a new remote for the stored device type and the brand passed in
 * the intent. The remote is matched by offering one test key per candidate group, and the user
 * steps through the groups by hand or by holding for an auto run. Network and database steps run
 * on DataThread, and each step posts a result code to mHandler. The handler updates the views and
 * chains the next step: group list, then the insert after naming, then the model-parameter fetch,
 * then exit. All of them share deviceData, whose brc results and groupIndex give the current
 * group, and listMap and fCodes, which hold the code being offered.
 */
package com.alraren.control.ctrl.ui.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alraren.control.R;
import com.alraren.control.UrlConfig;
import com.alraren.control.ctrl.adapter.KeyLabelAdapter;
import com.alraren.control.ctrl.adscache.ModuleNavUtils;
import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.ctrl.driver.transfer.AbstractDeviceData;
import com.alraren.control.ctrl.driver.transfer.YaokanDeviceData;
import com.alraren.control.ctrl.impl.ControlApiClient;
import com.alraren.control.ctrl.impl.SdkManager;
import com.alraren.control.ctrl.match.OsmResult;
import com.alraren.control.ctrl.model.BrandnameRemoteControl;
import com.alraren.control.ctrl.model.FunctionCode;
import com.alraren.control.ctrl.model.Key;
import com.alraren.control.ctrl.model.ModelParams;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.Results;
import com.alraren.control.ctrl.receiver.CheckConnBroadcastReceiver;
import com.alraren.control.ctrl.ui.view.ReDownloadDialog;
import com.alraren.control.ctrl.ui.view.ReNameDialog;
import com.alraren.control.ctrl.ui.view.RemoteControlPopWindow;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.ActivityStack;
import com.alraren.control.sys.service.manager.StasManager;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ProgressDialogHelper;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.PreferenceStore;
import com.uei.control.SetupMapResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 创建匹配设备接口
 */
public class JDMatchDeviceActivity extends RotationActivity implements View.OnClickListener, KeyLabelAdapter.KeyActionListener, ReNameDialog.CallBackDialog, ReDownloadDialog.ReDownloadDialogCallBack {

    private String TAG = JDMatchDeviceActivity.class.getName();
    /**
     * 设备类型
     */
    private int typeId = 2;
    /**
     * Default name, replaced in getTypeName by the second comma field of the matching array entry.
     * It is also used as a string resource name for the header and as the suffix of the
     * "jd_ctrl_d_" drawable.
     */
    private String type = "tv";

    private LinearLayout testMain;

    /**
     * Codes for the current group. setRemoteControl allocates one slot, so click() and
     * getNextCodeIndex work within an array of length 1.
     */
    private FunctionCode[] fCodes;

    private TextView top_center;

    private Button forward, next, deleteBtn, matchBtn, selectBtn, helpBtn, deleteUeiBtn, againMatchBtn;

    private TextView tvDeviceName;

    private ImageView ivIndicatorLight;

    private Button feedback;

    private CheckConnBroadcastReceiver mConnBroadcastReceiver;

    private DataThread mDataThread;

    private KeyLabelAdapter mCtrTestAdapter;

    /**
     * Group label built by setText and shown by the SHOW message.
     */
    private String fnameAndType;

    private TextView tvFname, tvModel;

    private ProgressDialogHelper mDialog;

    /**
     * String resource ids for the words placed before and after the group number in the label.
     */
    private int theWordRes, solution;

    /**
     * Assigned only in getData, as a YaokanDeviceData. Its brc results and groupIndex are the
     * group list and current position read and written throughout this class.
     */
    private AbstractDeviceData deviceData;

    /**
     * Rows shown by the key adapter, holding at most one code. It is changed by clear/add and
     * followed by notifyDataSetChanged so the list redraws.
     */
    private List<FunctionCode> listMap;

    private RemoteControlPopWindow mRemoteControlPopWindow;

    /**
     * When the stored value is "other", initView shows the prompt that leads to the
     * connection-choice screen.
     */
    private String connType;

    private LinearLayout selectPrompt, matchPrompt, ueiPrompt;

    private CheckBox ckHide;


    /**
     * 遥控器详情为空或下载失败
     */
    public static final int DETAILS_RC_EMPTY = 4;

    /**
     * Preference key. match_btn stores 1 here when the hide box is ticked, and upTouch then no
     * longer shows the match prompt.
     */
    public static String CHECK_PROMPT = "check_prompt";

    /**
     * These values serve both as DataThread step types and as mHandler message codes, so every
     * value here and DETAILS_RC_EMPTY must stay distinct.
     */
    public final int DOWNLOAD_RC_OF_FNAME = 1;

    public final int RC_OF_FNAME_EMPTY = 2;

    public final int DOWNLOAD_DETAILS_RC = 3;

    public final int SHOW = 5;

    public final int NETNOTWORK = 6;

    public final int DOWNLOAD_MODELPARAMS_FAIL = 7;

    public final int DOWNLOAD_MODELPARAMS_SUCESS = 8;

    public final int DOWNLOAD_MODELPARAMS = 9;

    /**
     * Brand from the "brandResult" intent extra. Its name is used for the header, the stats log
     * and the device insert.
     */
    private Results brandResult = null;

    /**
     * When the code is "5", setViewData hides the previous and next group buttons.
     */
    private String deviceCode;

    /**
     * 是否停止匹配
     */
    private boolean matchStoped = false;

    /**
     * Auto-match worker started by downTouch. matchStoped is its stop flag.
     */
    private AutoMatchDataThread mAutoMatchDataThread;

    /**
     * 自动匹配每次指令发送的间隔时间 ms
     */
    private int matchTimeInterval = 3000;

    /**
     * Display name of the current group, built by setText. It is the default text of the rename
     * dialog.
     */
    private String name = "";

    /**
     * Cache key built from the inserted remote. DOWNLOAD_MODELPARAMS fetches with it, and the
     * success case saves the filtered models under it.
     */
    private String enterid = "";


    /**
     * The order matters here. getData must run before initView, which reads connType. setViewData
     * needs the views and brandResult, and it starts the first download.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StasManager.addActionLog(PageNames.ctrlPage, "ctrl_match", "进入匹配遥控器界面");
        setContentView(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.layoutType, "jd_ctrl_act_auto_device"));

        getData();
        initView();
        setViewData();
        setListener();
    }

    /**
     * 获取设备类型名称
     */
    private void getTypeName() {
        // Entries are matched by prefix, so the first entry in array order whose text begins with
        // the digits of typeId wins. For example, with typeId 2, an entry "2,tv" gives "tv". If
        // nothing matches, type keeps its default.
        List<String> resLists = Arrays.asList(getResources().getStringArray(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.arrayType, "jd_ctrl_type")));
        for (int i = 0; i < resLists.size(); i++) {
            if (resLists.get(i).startsWith(String.valueOf(typeId))) {
                type = resLists.get(i).split(",")[1];
                LogUtils.logError(TAG, "type:" + type);
                break;
            }
        }
    }

    private void initView() {
        ivIndicatorLight = (ImageView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "iv_indicatorLight"));
        RemoteControlUtil.setConnState(this, ivIndicatorLight);

        tvDeviceName = (TextView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "tv_device_name"));
        tvFname = (TextView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "tv_fname"));

        testMain = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "test_mainlayout"));

        top_center = (TextView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "top_center"));

        forward = (Button) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "forward_btn"));

        next = (Button) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "next_btn"));

        helpBtn = (Button) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "top_right"));

        tvModel = (TextView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "tv_model"));

        mDialog = new ProgressDialogHelper(this, getString(ResourceUtils.getResourceId(this, ResourceUtils.stringType, "data_loading")));

        feedback = (Button) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "feedback"));
        feedback.setVisibility(View.GONE);

        selectPrompt = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "select_prompt"));
        matchPrompt = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "match_prompt"));
        ueiPrompt = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "uei_prompt"));
        if (connType.equals("other")) {
            selectPrompt.setVisibility(View.VISIBLE);
        } else {
            selectPrompt.setVisibility(View.GONE);
        }
        matchPrompt.setVisibility(View.GONE);
        ueiPrompt.setVisibility(View.GONE);
        selectBtn = (Button) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "select_btn"));
        deleteBtn = (Button) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "delete_btn"));
        matchBtn = (Button) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "match_btn"));
        ckHide = (CheckBox) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "ck_hide"));
        deleteUeiBtn = (Button) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "delete_uei_btn"));
        againMatchBtn = (Button) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "again_match_btn"));

        theWordRes = ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.stringType, "the");
        solution = ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.stringType, "solution");
        //注册连接状态广播
        mConnBroadcastReceiver = new CheckConnBroadcastReceiver(ivIndicatorLight);
        // Unregistered in onDestroy. The receiver updates the connection indicator.
        registerReceiver(mConnBroadcastReceiver, new IntentFilter("com.alraren.control.headset_plug"));

        // The retry dialog calls recallBack, which reruns the step last stored in download.
        mReDownloadDialog = new ReDownloadDialog(this);
        mReDownloadDialog.setBackDialog(this);
    }

    private void getData() {
        deviceCode = PreferenceStore.getString(this, "device_code");
        connType = PreferenceStore.getString(this, "device_connect_type");
        // parseInt throws if the stored type is missing or not a number, which would stop
        // onCreate.
        typeId = Integer.parseInt(PreferenceStore.getString(this, "device_type"));
        deviceData = new YaokanDeviceData(this);
        getTypeName();
        getFnameExtra();
    }

    private void getFnameExtra() {
        brandResult = (Results) getIntent().getSerializableExtra("brandResult");
    }

    private void setViewData() {
        if (deviceCode.equals("5")) {
            forward.setVisibility(View.GONE);
            next.setVisibility(View.GONE);
        } else {
            next.setVisibility(View.VISIBLE);
            forward.setVisibility(View.VISIBLE);
        }
        top_center.setText(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.stringType,
                "create_new_remote_control_device"));
        String brandName;
        // Any failure here, such as a null brand or a missing resource, is logged and leaves the
        // header text and icon unset. The data load below still starts.
        try {
            brandName = brandResult.getName().replace("@", "");
            brandName += "  " + getResources().getString(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.stringType, type));
            tvDeviceName.setText(brandName);
            tvDeviceName.setCompoundDrawablesWithIntrinsicBounds(0, ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.drawableType, "jd_ctrl_d_" + type), 0, 0);
        } catch (Exception e1) {
            LogUtils.logError(TAG, "error:" + e1.getMessage());
        }

        // State 1 shows the progress dialog. Each result case in mHandler hides it again with -1,
        // except DOWNLOAD_DETAILS_RC, which keeps it up while the model parameters load.
        mDialog.sendState(1);
        startThread(DOWNLOAD_RC_OF_FNAME);
    }

    /**
     * Every call starts a new thread. mDataThread only keeps the latest one.
     */
    private void startThread(int DOWNLOADTYPE) {
        mDataThread = new DataThread(DOWNLOADTYPE);
        mDataThread.start();
    }

    private void setListener() {
        forward.setOnClickListener(this);
        next.setOnClickListener(this);
        helpBtn.setOnClickListener(this);
        feedback.setOnClickListener(this);
        selectBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        matchBtn.setOnClickListener(this);
        deleteUeiBtn.setOnClickListener(this);
        againMatchBtn.setOnClickListener(this);
        tvModel.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Saves the new remote's id, finishes the pending activities and opens the main control screen
     * with that id. It then closes this screen. It runs after the model-parameter step whether
     * that step succeeded or failed.
     */
    private void exit(RemoteControl mRemoteControl) {
        PreferenceStore.saveProvider(this, null);
        PreferenceStore.saveDeviceId(mRemoteControl.getRcId(), this);

        ActivityStack.getInstance().finishAllPending();
        Intent backIntent = new Intent(this, JDControlMainActivity.class);
        backIntent.putExtra("rcId", mRemoteControl.getRcId());
        LogUtils.logError(TAG, "mRemoteControl:"
                + mRemoteControl);
        startActivity(backIntent);

        Toast.makeText(this, getString(R.string.create_success), Toast.LENGTH_SHORT).show();

        mDialog.sendState(-1);
        finish();
    }

    /**
     * Runs one download step off the UI thread. Every outcome reaches the UI only as a message to
     * mHandler.
     */
    class DataThread extends Thread {
        private int downloadtype;

        public DataThread(int downloadtype) {
            this.downloadtype = downloadtype;
        }

        @Override
        public void run() {
            super.run();

            if (deviceData instanceof YaokanDeviceData) {
                if (!ControlUtils.isNetworkConnected(JDMatchDeviceActivity.this)) {
                    // arg1 carries the step so the retry dialog can rerun the same step.
                    mHandler.obtainMessage(NETNOTWORK, downloadtype, 0).sendToTarget();
                    return;
                }
            }
            dowmload(downloadtype);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        // Kept from DOWNLOAD_DETAILS_RC until one of the model-parameter cases passes it to exit.
        RemoteControl mRemoteControl;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_RC_OF_FNAME:
                    mDialog.sendState(-1);
                    // Shows the group at the "position" extra, or 0 when the extra is absent. That
                    // index must lie within the loaded results.
                    showGroup(getIntent().getIntExtra("position", 0));
                    break;
                case RC_OF_FNAME_EMPTY:
                    mDialog.sendState(-1);
                    // A retry reloads the group list.
                    download = DOWNLOAD_RC_OF_FNAME;
                    mReDownloadDialog.show();
                    break;
                case DOWNLOAD_DETAILS_RC:
                    mRemoteControl = (RemoteControl) msg.obj;
                    // enterid must be set before the thread starts, because DOWNLOAD_MODELPARAMS
                    // reads it.
                    enterid = ModuleNavUtils.buildRemoteCacheKey(mRemoteControl);
                    startThread(DOWNLOAD_MODELPARAMS);
                    break;
                case DETAILS_RC_EMPTY:
                    mDialog.sendState(-1);
                    // Retrying with recallBack repeats the insert.
                    download = DOWNLOAD_DETAILS_RC;
                    mReDownloadDialog.show();
                    break;
                case SHOW:
                    // name is read from the field when the message is handled, so it shows the
                    // latest group's name.
                    fnameAndType = (String) msg.obj;
                    tvFname.setText(fnameAndType);
                    tvModel.setText(name);
                    break;
                case NETNOTWORK:
                    mDialog.sendState(-1);
                    // A retry repeats the step that found no network.
                    download = msg.arg1;
                    mReDownloadDialog.show();
                    break;
                case DOWNLOAD_MODELPARAMS_FAIL:
                    // A failed fetch still finishes the creation, because the remote is already
                    // inserted. Only the saved model list is skipped.
                    mDialog.sendState(-1);
                    exit(mRemoteControl);
                    break;
                case DOWNLOAD_MODELPARAMS_SUCESS:
                    // The models for enterid are narrowed to the supported ones and saved under
                    // the same key before leaving.
                    HashMap<String, List<ModelParams>> modelParamsMap = (HashMap<String, List<ModelParams>>) msg.obj;
                    List<ModelParams> beforeFilter = ModuleNavUtils.getModelsByKey(enterid, modelParamsMap);
                    List<ModelParams> supportedList = ModuleNavUtils.filterSupportedModels(JDMatchDeviceActivity.this,beforeFilter);
                    ModuleNavUtils.saveModels(JDMatchDeviceActivity.this, enterid, supportedList);
                    exit(mRemoteControl);
                    break;
            }
        }

    };

    /**
     * Runs on a DataThread. Each step posts one success code or one failure code, and an exception
     * is reported with the same code as an empty result.
     */
    private void dowmload(int DOWNLOADTYPE) {
        switch (DOWNLOADTYPE) {

            case DOWNLOAD_RC_OF_FNAME:
                try {
                    // On success only the code is sent, without the result. The handler then reads
                    // the groups from deviceData.brc.
                    BrandnameRemoteControl result = deviceData.getDeviceResults(typeId, brandResult);
                    StasManager.addActionLog(PageNames.ctrlPage, "ctrl_match", "设备类型:" + typeId + "品牌名称:" + brandResult.getName());

                    // A null result and an empty list both lead to the retry dialog.
                    if (ControlUtils.isNull(result) || ControlUtils.isEmptyList(result.getResults())) {
                        mHandler.sendEmptyMessage(RC_OF_FNAME_EMPTY);
                        return;
                    }
                    Message msg = mHandler.obtainMessage();
                    msg.what = DOWNLOAD_RC_OF_FNAME;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    LogUtils.logError(TAG, "error1:"
                            + e.getMessage());
                    mHandler.sendEmptyMessage(RC_OF_FNAME_EMPTY);
                    return;
                }
                break;

            case DOWNLOAD_DETAILS_RC:
                try {
                    // Inserts the code currently offered in listMap. If the list has been cleared,
                    // get(0) throws, and the catch below reports DETAILS_RC_EMPTY. The handler is
                    // passed to the insert along with the data.
                    RemoteControl mRemoteControlSync = deviceData.insertOrUpdateDevice("" + typeId, listMap.get(0).getOsmResult(), brandResult.getName(), mHandler);
                    StasManager.addActionLog(PageNames.ctrlPage, "ctrl_download", null);

                    if (ControlUtils.isNull(mRemoteControlSync)) {
                        mHandler.sendEmptyMessage(DETAILS_RC_EMPTY);
                        return;
                    }
                    Message msg = mHandler.obtainMessage();
                    msg.what = DOWNLOAD_DETAILS_RC;
                    msg.obj = mRemoteControlSync;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    LogUtils.logError(TAG, "error2:"
                            + e.getMessage());
                    mHandler.sendEmptyMessage(DETAILS_RC_EMPTY);
                    return;
                }
                break;
            case DOWNLOAD_MODELPARAMS:
                try {
                    // The fetch is keyed by the SDK app id and the cache key of the inserted
                    // remote.
                    HashMap<String, List<ModelParams>> modelParamsMap = new ControlApiClient(JDMatchDeviceActivity.this).getModelParams(SdkManager.getInstance().getAppParams().getAppId(), enterid);
                    if (ControlUtils.isEmptyMap(modelParamsMap)) {
                        mHandler.sendEmptyMessage(DOWNLOAD_MODELPARAMS_FAIL);
                        return;
                    } else {
                        Message msg = mHandler.obtainMessage();
                        msg.what = DOWNLOAD_MODELPARAMS_SUCESS;
                        msg.obj = modelParamsMap;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    LogUtils.logError(TAG, "error3:" + e.getMessage());
                    mHandler.sendEmptyMessage(DOWNLOAD_MODELPARAMS_FAIL);
                    return;
                }
                break;
        }
    }

    /**
     * Group number used only in the non-YaokanDeviceData label. The again-match button resets it
     * to 1.
     */
    private int index = 1;

    /**
     * Rebuilds the key list for one group. It takes the first key, in map iteration order, whose
     * order is 0 and wraps it as the single code to test. In OSM mode no code is built.
     */
    public void setRemoteControl(RemoteControl mRemoteControl) {
        if (ControlUtils.isNull(mRemoteControl)) {
            return;
        }
        testMain.removeAllViewsInLayout();
        ListView listView = new ListView(this);
        listView.setDivider(null);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Layout params are in pixels, so this margin is 10 px.
        param.topMargin = 10;
        listView.setLayoutParams(param);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);

        // A new list on each call, handed to the new adapter below, so the rows never carry over
        // from an earlier group.
        listMap = new ArrayList<FunctionCode>();

        if (ControlUtils.isNull(mRemoteControl)) {
            testMain.removeAllViewsInLayout();
        }
        if (ControlUtils.isEmptyMap(mRemoteControl.getKeys())) {
            return;
        }
        HashMap<String, Key> group = (HashMap<String, Key>) mRemoteControl.getKeys();
        Set<String> keySet = group.keySet();

        fCodes = new FunctionCode[1];
        if (!deviceData.isOSMMode(typeId)) {
            for (String key : keySet) {
                Key mKey = group.get(key);
                if (mKey.getOrder() == 0) {
                    LogUtils.logError(TAG, "key:"
                            + key);
                    // The key rows and the save read the code's match result (key, code,
                    // remote), so the code is made with one.
                    OsmResult osmResult = new OsmResult();
                    osmResult.setKey(key);
                    osmResult.setCode(mKey);
                    osmResult.setControl(mRemoteControl);
                    fCodes[0] = new FunctionCode(0, osmResult);
                    break;
                }
            }
        }

        // Adds the built code so the adapter shows a single test row.
        if (!ControlUtils.isEmptyObjectArray(fCodes)) {
            listMap.add(fCodes[0]);
        }

        mCtrTestAdapter = new KeyLabelAdapter(this, listMap, deviceData, "" + typeId);
        mCtrTestAdapter.setListener(this);
        listView.setAdapter(mCtrTestAdapter);
        testMain.addView(listView);
        testMain.invalidate();
    }

    // 长按开始时的分组序号
    int longclickindexstart = 0;

    /**
     * Clears the offered key and redraws the list. It then shows the feedback button for
     * YaokanDeviceData, or the retry prompt otherwise.
     */
    private void setupMapFailed() {
        listMap.clear();
        mCtrTestAdapter.notifyDataSetChanged();
        if (deviceData instanceof YaokanDeviceData) {
            feedback.setVisibility(View.VISIBLE);
        } else {
            ueiPrompt.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Maps a setup status to an action. Statuses 3 and 4 count as failure, and 5 to 7 ask for a
     * name. Any status outside 0 to 7 throws.
     */
    public void showFunctionButton(SetupMapResult smrst, boolean stateChanged) throws Exception {
        LogUtils.logInfo("wave", "State S:" + smrst + " label:" + smrst.FunctionLabel + " status:" + smrst.Status);
        switch (smrst.Status) {
            case 0:
            case 1:
                moveToNextGroupTest(smrst);
                break;
            case 2:
                moveToNextKeyTest(smrst, stateChanged);
                break;
            case 3:
            case 4:
                setupMapFailed();
                break;
            case 5:
            case 6:
            case 7:
                openReNameDialog();
                break;
            default:
                throw new Exception("Unexpected setup map state: " + smrst);
        }
    }

    private AdapterView.OnItemClickListener modelClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The popup lists brc results in order, so the clicked position is used as the group
            // index.
            // The chosen group's test key is offered, as when stepping to it.
            showGroup(i);
            mRemoteControlPopWindow.dismiss();
        }
    };

    public void clickLeft(View v) {
        // Delegates to the back handling, which closes the screen.
        this.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.forward_btn) {
            StasManager.addActionLog(PageNames.ctrlPage, "ctrl_match", "前一组");
            changeGroupIndex(false);
        } else if (id == R.id.next_btn) {
            StasManager.addActionLog(PageNames.ctrlPage, "ctrl_match", "下一组");
            changeGroupIndex(true);
        } else if (id == R.id.top_right) {
            String url = getHelpUrl(typeId);
            UiUtility.openWebView(this, "帮助", url);
            StasManager.addActionLog(PageNames.ctrlPage, "app_help", url);
        } else if (id == R.id.feedback) {
            ControlUtils.openFeedback(this, UrlConfig.feedbackUrl, true);
            StasManager.addActionLog(PageNames.ctrlPage, "ctrl_feedback", "反馈");
        } else if (id == R.id.match_btn) {
            // Ticking the box stores 1 under CHECK_PROMPT, so upTouch never shows the match prompt
            // again.
            if (ckHide.isChecked()) {
                PreferenceStore.putInt(this, CHECK_PROMPT, 1);
            }
            matchPrompt.setVisibility(View.GONE);
        } else if (id == R.id.delete_btn) {
            selectPrompt.setVisibility(View.GONE);
        } else if (id == R.id.select_btn) {
            StasManager.addActionLog(PageNames.ctrlPage, "ctrl_select", "去选择连接方案");
            Intent intent = new Intent();
            intent.setClass(this, JDDriverActivity.class);
            startActivity(intent);
        } else if (id == R.id.delete_uei_btn) {
            ueiPrompt.setVisibility(View.GONE);
        } else if (id == R.id.again_match_btn) {
            // Starts over: hides the prompt, resets the non-YaokanDeviceData group number,
            // refreshes the label and reloads the group list with progress shown.
            ueiPrompt.setVisibility(View.GONE);
            index = 1;
            setText();
            mDialog.sendState(1);
            startThread(DOWNLOAD_RC_OF_FNAME);
        } else if (id == R.id.tv_model) {
            if (ControlUtils.isNull(mRemoteControlPopWindow)) {
                // The popup is built once, with the results present at that time, and is reused
                // afterwards.
                mRemoteControlPopWindow = new RemoteControlPopWindow(JDMatchDeviceActivity.this, deviceData.brc.getResults());
            }
            mRemoteControlPopWindow.show(v);
            // The item listener is attached again after each show.
            mRemoteControlPopWindow.getFnamesLv().setOnItemClickListener(modelClickListener);
        }

    }

    /**
     * Prefers the remote's model and falls back to the other model field, prefixed with "-". For
     * example, a model "X1" gives "-X1", and both empty gives "".
     */
    private String getModel() {
        String model = deviceData.brc.getResults().get(deviceData.groupIndex).getRcModel();
        String SbModel = deviceData.brc.getResults().get(deviceData.groupIndex).getRcSBModel();
        if (!ControlUtils.isEmptyString(model)) {
            return "-" + model;
        } else if (!ControlUtils.isEmptyString(SbModel)) {
            return "-" + SbModel;
        }
        return "";

    }

    /**
     * The previous or next group, wrapping at both ends, is named and its test key offered.
     */
    private void changeGroupIndex(boolean next) {
        List<RemoteControl> groups = deviceData.brc.getResults();
        if (ControlUtils.isEmptyList(groups)) {
            return;
        }
        // Adding size - 1 instead of subtracting 1 keeps the sum non-negative before the modulo.
        // With 5 groups, next from 4 gives (4 + 1) % 5 = 0, and previous from 0 gives (0 + 4) % 5
        // = 4.
        showGroup((deviceData.groupIndex + (next ? 1 : groups.size() - 1)) % groups.size());
    }

    /** The group at this index of the results is named and its test key offered. */
    private void showGroup(int index) {
        // groupIndex is set first, because setText and the later key actions read it. An index
        // outside the results throws in get.
        deviceData.groupIndex = index;
        setText();
        setRemoteControl(deviceData.brc.getResults().get(index));
    }

    private void moveToNextGroupTest(SetupMapResult smrst) {
    }

    private void openReNameDialog(){
        // Opens prefilled with the current group's name. Confirming calls callBack.
        ReNameDialog dialog = new ReNameDialog(this, name);
        dialog.setBackDialog(this);
        dialog.show();
    }

    /**
     * Stores the chosen name in preferences, then starts the device insert with the progress
     * dialog showing the inserting message.
     */
    @Override
    public void callBack(String deviceName) {
        PreferenceStore.putString(getApplicationContext(), "device_name", deviceName);
        mDialog.sendState(1);
        mDialog.setMessageResId(R.string.inserting_device);
        startThread(DOWNLOAD_DETAILS_RC);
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
     * Scans from the current code's own id, inclusive, and returns the id of the first code whose
     * key does not contain "_r". It returns -1 if there is none. The current code counts too, so a
     * current key without "_r" returns its own id.
     */
    public int getNextCodeIndex(FunctionCode currentFunctionCode) {
        int fcindex = currentFunctionCode.getId();
        for (int i = fcindex; i < fCodes.length; i++) {
            FunctionCode fc = fCodes[i];
            if (!fc.getOsmResult().getKey().contains("_r")) {
                return fc.getId();
            }
        }
        return -1;
    }

    private void moveToNextKeyTest(SetupMapResult smrst, boolean stateChanged) {
    }

    /**
     * Types without a case, such as 9 or 14, get an empty string.
     */
    private String getHelpUrl(int typeId) {
        String helpUrl = "";
        switch (typeId) {
            case 1:
                helpUrl = UrlConfig.helpPage10700Url;
                break;
            case 2:
                helpUrl = UrlConfig.helpPage10701Url;
                break;
            case 3:
                helpUrl = UrlConfig.helpPage10703Url;
                break;
            case 4:
                helpUrl = UrlConfig.helpPage10706Url;
                break;
            case 5:
                helpUrl = UrlConfig.helpPage10705Url;
                break;
            case 6:
                helpUrl = UrlConfig.helpPage10709Url;
                break;
            case 7:
                helpUrl = UrlConfig.helpPage10702Url;
                break;
            case 8:
                helpUrl = UrlConfig.helpPage10710Url;
                break;
            case 10:
                helpUrl = UrlConfig.helpPage10707Url;
                break;
            case 11:
                helpUrl = UrlConfig.helpPage10708Url;
                break;
            case 12:
                helpUrl = UrlConfig.helpPage10711Url;
                break;
            case 13:
                helpUrl = UrlConfig.helpPage10704Url;
                break;
            case 15:
                helpUrl = UrlConfig.helpPage10712Url;
                break;

        }
        return helpUrl;
    }

    /**
     * For YaokanDeviceData the label is the word, then groupIndex + 1, "/", the group count, the
     * solution word, a newline and the name. For example, groupIndex 2 of 7 shows 3/7, and an
     * empty list shows 0/0. The label is posted as SHOW so that calls from the auto-match thread
     * still update the view on the main thread.
     */
    private void setText() {
        int length = deviceData.brc.getResults().size();
        RemoteControl mBrandnameRemoteControl = null;
        if (!ControlUtils.isEmptyList(deviceData.brc.getResults())) {
            mBrandnameRemoteControl = deviceData.brc.getResults().get(deviceData.groupIndex);
        }
        if (!ControlUtils.isNull(mBrandnameRemoteControl) && !ControlUtils.isEmptyString(mBrandnameRemoteControl.getRcName())) {
            LogUtils.logError(TAG, "RcName:"
                    + mBrandnameRemoteControl.getRcName());
            // '@' is removed and line breaks become spaces. If the group has no name, the previous
            // name stays.
            name = mBrandnameRemoteControl.getRcName().replace("@", "").replace("\n", " ");
            name += getModel();
            LogUtils.logError(TAG, "name:"
                    + name);
        }
        if (deviceData instanceof YaokanDeviceData) {
            fnameAndType = getResources().getString(theWordRes) + (length > 0 ? (deviceData.groupIndex + 1) : 0) + "/" + length + " " + getResources().getString(solution) + "\n" + name;
        } else {
            fnameAndType = getResources().getString(theWordRes) + index + " " + getResources().getString(solution);
        }

        Message mMessage = new Message();
        mMessage.obj = fnameAndType;
        mMessage.what = SHOW;
        mHandler.sendMessage(mMessage);
    }

    /**
     * Advances one group, wrapping to 0 after the last, then sends that group's test code. Here it
     * is only reached from AutoMatchDataThread, because the send blocks.
     */
    public void processNext() {
        if (ControlUtils.isEmptyList(deviceData.brc.getResults())) {
            UiUtility.showToastOnUiThread(this,
                    ResourceUtils.getResourceId(getApplicationContext(),
                            ResourceUtils.stringType, "app_data_empty"));
            return;
        }
        int length = deviceData.brc.getResults().size();
        // For example, with 3 groups and index 2, the next index is 0.
        if (deviceData.groupIndex >= length - 1) {
            deviceData.groupIndex = 0;
        } else {
            deviceData.groupIndex++;
        }
        setText();
        sendCommandForMatchTest();
    }

    /**
     * 发送匹配测试指令 并延迟
     */
    private void sendCommandForMatchTest() {
        // The sleep is in finally, so every call blocks its thread for matchTimeInterval ms even
        // after a failed send. This paces the auto-match run.
        try {
            RemoteControl mBrandnameRemoteControl = null;
            if (!ControlUtils.isEmptyList(deviceData.brc.getResults())) {
                mBrandnameRemoteControl = deviceData.brc.getResults().get(deviceData.groupIndex);
            }
            deviceData.sendTestIRData(typeId, mBrandnameRemoteControl, 0);
            UiUtility.vibrate(this);
        } catch (Exception e) {
            LogUtils.logInfo(TAG, e.getMessage() + "");
        } finally {
            try {
                Thread.sleep(matchTimeInterval);
            } catch (InterruptedException e) {
                LogUtils.logInfo(TAG, e.getMessage() + "");
            }
        }
    }

    /**
     * 开始自动匹配
     */
    public void downTouch() {
        // Auto-match runs only for YaokanDeviceData. The starting group is stored so upTouch can
        // tell how far the run moved.
        if (deviceData instanceof YaokanDeviceData) {
            matchPrompt.setVisibility(View.GONE);
            matchStoped = false;
            mAutoMatchDataThread = new AutoMatchDataThread();
            mAutoMatchDataThread.start();
            longclickindexstart = deviceData.groupIndex;
        }
    }

    /**
     * Sends the current group's code, then advances one group per step until the last group is
     * reached or matchStoped is set. The loop count keeps processNext from wrapping. For example,
     * starting at 0 of 4 groups, i runs 0 to 2, so the run makes three advances and ends on group
     * 3.
     */
    class AutoMatchDataThread extends Thread {
        @Override
        public void run() {
            super.run();
            if (ControlUtils.isEmptyList(deviceData.brc.getResults())) {
                UiUtility.showToastOnUiThread(JDMatchDeviceActivity.this,
                        ResourceUtils.getResourceId(getApplicationContext(),
                                ResourceUtils.stringType, "app_data_empty"));
                return;
            }
            int length = deviceData.brc.getResults().size();
            sendCommandForMatchTest();
            for (int i = deviceData.groupIndex; i < length - 1 && !matchStoped; i++) {
                processNext();
            }
            // Set at the end as well, so a finished run reads as stopped.
            matchStoped = true;
        }
    }

    /**
     * 停止自动匹配指令
     */
    public void upTouch() {
        // The loop sees this flag at its next check, which comes after the current send and sleep
        // finish.
        matchStoped = true;
        if (!ControlUtils.isNull(mAutoMatchDataThread)) {
            mHandler.removeCallbacks(mAutoMatchDataThread);
        }
        // The match prompt appears only if it was never hidden and the run moved more than two
        // groups. For example, a start at 1 and a stop at 4 gives 3, so the prompt shows.
        if(PreferenceStore.getInt(this, CHECK_PROMPT)<1 && deviceData.groupIndex - longclickindexstart > 2){
            matchPrompt.setVisibility(View.VISIBLE);
        }
        LogUtils.logError(TAG, "matchStoped:"
                + matchStoped);
    }

    public void testOnClick(String codeName) {
        // Sends the named code of the group at groupIndex.
        RemoteControl brandnameRemoteControl = deviceData.brc.getResults().get(deviceData.groupIndex);
        deviceData.sendTestIRData(typeId, brandnameRemoteControl, codeName);
    }

    @Override
    public void testOnClick(OsmResult code) {
        // Uses the remote stored inside the code by setRemoteControl, not the group at groupIndex.
        deviceData.sendTestIRData(typeId, code.getControl(), code.getKey());
    }

    public void labelbtnClick() {

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView.
        unregisterReceiver(mConnBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void click(boolean b) {
        // b is the user's answer to whether the offered key worked. Yes offers the next usable
        // code, or asks for a name when none is left. No moves to the next group, or fails at the
        // last group, because this path does not wrap.
        StasManager.addActionLog(PageNames.ctrlPage, "ctrl_match", b?"是":"否被点击");
        matchPrompt.setVisibility(View.GONE);
        if (!deviceData.isOSMMode(typeId)) {
            if (b) {
                FunctionCode currentFunctionCode = listMap.get(0);
                // With the single code of id 0 that setRemoteControl builds, this is 1, which is
                // not below length 1, so a yes opens the rename dialog.
                int _fcindex = currentFunctionCode.getId() + 1;
                if (_fcindex < fCodes.length) {
                    FunctionCode nextFunctionCode = fCodes[_fcindex];
                    if (nextFunctionCode.getOsmResult().getKey().endsWith("_r")) {
                        int newIndex = getNextCodeIndex(currentFunctionCode);
                        if (newIndex > 0) {
                            listMap.clear();
                            listMap.add(fCodes[newIndex]);
                        } else {
                            openReNameDialog();
                        }
                    } else {
                        listMap.clear();
                        listMap.add(nextFunctionCode);
                    }
                    mCtrTestAdapter.notifyDataSetChanged();
                } else {
                    openReNameDialog();
                }
            } else {
                int currentGroup = deviceData.groupIndex;
                List<RemoteControl> groupList = deviceData.brc.getResults();

                // For example, with 3 groups and currentGroup 2, the test fails, so a no on the
                // last group calls setupMapFailed.
                if (!ControlUtils.isEmptyList(groupList) && currentGroup < (groupList.size() - 1)) {
                    LogUtils.logError(TAG, "isOSMMode:" + "no");
                    changeGroupIndex(true);
                    feedback.setVisibility(View.GONE);
                    ueiPrompt.setVisibility(View.GONE);
                } else {
                    setupMapFailed();
                }
            }
        }
    }

    /**
     * Created in initView. It asks whether to retry the step in download.
     */
    private ReDownloadDialog mReDownloadDialog;

    /**
     * Step that recallBack reruns. The handler sets it before showing the retry dialog.
     */
    private int download = 0;

    @Override
    public void recallBack() {
        // Starts a new thread for the stored step.
        startThread(download);
    }
}
