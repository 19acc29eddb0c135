/*
 * Shows the brands for the current device type and opens the next screen for the chosen brand.
 * onCreate builds the views, shows a loading dialog and starts FnamesThread. That thread fetches
 * the brands off the main thread and posts one of three message codes to mHandler. The handler
 * closes the dialog and then fills the list, offers the retry dialog or shows a no-network toast.
 * A retry calls back into recallBack, which starts a fresh thread. The side bar is wired only once
 * an adapter exists, and the connection receiver registered in initView is unregistered in
 * onDestroy.
 */
package com.alraren.control.ctrl.ui.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alraren.control.R;
import com.alraren.control.UrlConfig;
import com.alraren.control.ctrl.adapter.FnameAdapter;
import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.ctrl.driver.transfer.AbstractDeviceData;
import com.alraren.control.ctrl.driver.transfer.YaokanDeviceData;
import com.alraren.control.ctrl.model.Brandname;
import com.alraren.control.ctrl.model.Results;
import com.alraren.control.ctrl.receiver.CheckConnBroadcastReceiver;
import com.alraren.control.ctrl.ui.view.ReDownloadDialog;
import com.alraren.control.ctrl.ui.widget.sort.SideBar;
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
import java.util.List;

public class JDSelectFnameActivity extends RotationActivity implements View.OnClickListener,ReDownloadDialog.ReDownloadDialogCallBack{

    private String TAG = JDSelectFnameActivity.class.getName();
    private ListView fnamesLv;
    private TextView topCenter;
    private Button helpBtn;

    private ProgressDialogHelper mDialog;

    /**
     * The default is replaced from preferences in initView before getTypeName and the thread read
     * it; FnamesThread parses it as an int.
     */
    private String deviceType = "2";
    private AbstractDeviceData deviceData;

    private SideBar sideBar;
    private FnameAdapter mFnameAdapter;
    private List<Results> fnames;

    private ImageView ivIndicatorLight;
    private CheckConnBroadcastReceiver mConnBroadcastReceiver;


    /**
     * Name of the string resource used for the title's device label; stays "tv" when no array
     * entry matches deviceType.
     */
    private String type = "tv";

    private FnamesThread mFnamesThread;
    /**
     * Message codes passed from FnamesThread to mHandler; every one of them ends the loading
     * dialog.
     */
    private final int DOWNLOAD_ALL_FNAME = 0x01;
    private final int FNAME_EMPTY = 0x02;
    private final int NETNOTWORK = 0x03;
    private ReDownloadDialog mReDownloadDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushPending(this);
        // The layout and each view id are resolved by name at runtime through ResourceUtils
        // instead of through R fields.
        setContentView(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.layoutType, "jd_ctrl_act_select_fname"));
        initView();
        setListener();
    }

    private void initView() {
        ivIndicatorLight = (ImageView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "iv_indicatorLight"));
        // Sets the indicator's starting state; the receiver below updates it when the headset-plug
        // broadcast arrives.
        RemoteControlUtil.setConnState(JDSelectFnameActivity.this, ivIndicatorLight);

        topCenter = (TextView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "top_center"));
        helpBtn = (Button) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "top_right"));
        fnamesLv = (ListView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "fname_list"));
        sideBar = (SideBar) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "sidrbar"));

        mConnBroadcastReceiver = new CheckConnBroadcastReceiver(ivIndicatorLight);
        registerReceiver(mConnBroadcastReceiver, new IntentFilter("com.alraren.control.headset_plug"));
        mDialog = new ProgressDialogHelper(this, getString(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.stringType, "data_loading")));
        // Paired with sendState(-1) in the handler's DOWNLOAD_ALL_FNAME, FNAME_EMPTY and NETNOTWORK cases.
        mDialog.sendState(1);
        deviceType = PreferenceStore.getString(this, "device_type");
        deviceData = new YaokanDeviceData(this);
        getTypeName();
        try {
            String selected_brand = getString(R.string.selected_brand);
            // Looks up a string resource named by type; if the lookup throws, the catch logs it
            // and the title keeps its layout text.
            String devType = getResources().getString(ResourceUtils.getResourceId(getApplicationContext(),ResourceUtils.stringType,type));
            // A literal text replace, not a format call, so only the exact "%S" marker is swapped
            // for the device label.
            selected_brand = selected_brand.replace("%S",devType);
            topCenter.setText(selected_brand);
        } catch (Exception e) {
            LogUtils.logError(TAG, "error:" + e.getMessage());
        }
        mReDownloadDialog = new ReDownloadDialog(this);
        mReDownloadDialog.setBackDialog(this);

        // Started last so that deviceType and deviceData are already set; mHandler is a field
        // initializer and exists before onCreate runs.
        mFnamesThread = new FnamesThread();
        mFnamesThread.start();
    }

    private void setOnTouch() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection gives -1 when no brand falls under the touched letter, and
                // the list then keeps its position.
                int position = mFnameAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    fnamesLv.setSelection(position);
                }
            }
        });
    }

    private void getTypeName() {
        List<String> types = Arrays.asList(getResources().getStringArray(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.arrayType, "jd_ctrl_type")));
        for (int i = 0; i < types.size(); i++) {
            // Entries have the form "id,name"; with deviceType "3" and an entry "3,abc", type
            // becomes "abc". The first matching entry wins.
            if (types.get(i).startsWith(deviceType)) {
                type = types.get(i).split(",")[1];
                break;
            }
        }
    }

    private void setListener() {
        helpBtn.setOnClickListener(this);
        fnamesLv.setOnItemClickListener(mFnameClickListener);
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

    @Override
    public void onClick(View v) {
        // Matches R.id.top_right, the same view that initView finds by name as helpBtn.
        if (v.getId() == R.id.top_right) {
            UiUtility.openWebView(this, "帮助", UrlConfig.helpPage10600Url);
            StasManager.addActionLog(PageNames.ctrlPage, "app_help",UrlConfig.helpPage10600Url);
        }
    }

    private AdapterView.OnItemClickListener mFnameClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // fnames is the same list the adapter was built from, so the clicked position indexes
            // it directly.
            Results results = fnames.get(position);
            StasManager.addActionLog(PageNames.ctrlPage, "ctr_select_fname",results.getName());
            Intent intent = new Intent(JDSelectFnameActivity.this, JDOSMDeviceActivity.class);
            intent.putExtra("brandResult", results);
            startActivity(intent);
        }
    };

    class FnamesThread extends Thread{
        @Override
        public void run() {
            // The network check applies only to the YaokanDeviceData source; without a connection
            // the fetch is skipped entirely.
            if (deviceData instanceof YaokanDeviceData && !ControlUtils.isNetworkConnected((Context) JDSelectFnameActivity.this)){
                mHandler.sendEmptyMessage(NETNOTWORK);
                return;
            }
            try {
                // parseInt throws on a null or non-numeric deviceType; the catch turns that into
                // FNAME_EMPTY and so into the retry dialog.
                int typeId = Integer.parseInt(deviceType);
                Brandname brandName = deviceData.getDeviceBrands(typeId);
                LogUtils.logError(TAG, "brandname:" + brandName);
                // A null result and an empty brand list are both reported as FNAME_EMPTY.
                if (ControlUtils.isNull(brandName) || ControlUtils.isEmptyList(brandName.getResults())) {
                    mHandler.sendEmptyMessage(FNAME_EMPTY);
                }else{
                    // obtainMessage takes a pooled Message already targeted at mHandler; the
                    // Brandname rides in obj to the UI thread.
                    Message msg = mHandler.obtainMessage();
                    msg.what = DOWNLOAD_ALL_FNAME;
                    msg.obj = brandName;
                    mHandler.sendMessage(msg);
                }

            } catch (Exception e) {
                LogUtils.logError(TAG, "error:" + e.getMessage());
                mHandler.sendEmptyMessage(FNAME_EMPTY);
            }
        }
    }
    public void clickLeft(View view){
        onBackPressed();
    }

    /**
     * The empty branch shows a toast and clears the result list held in deviceData.brc. Otherwise
     * it replaces fnames, builds a new adapter and only then wires the side bar, because that
     * listener reads mFnameAdapter.
     */
    private void dealwithBrandname(Brandname mBrandname){
        if (ControlUtils.isNull(mBrandname) || ControlUtils.isEmptyList(mBrandname.getResults())){
            UiUtility.showToastOnUiThread(this, ResourceUtils.getResourceId(getApplicationContext(),ResourceUtils.stringType,"app_data_empty"));
            deviceData.brc.getResults().clear();
        } else{
            fnames = mBrandname.getResults();
            mFnameAdapter = new FnameAdapter(JDSelectFnameActivity.this, fnames);
            fnamesLv.setAdapter(mFnameAdapter);
            setOnTouch();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DOWNLOAD_ALL_FNAME:
                    dealwithBrandname((Brandname)msg.obj);
                    mDialog.sendState(-1);
                    break;
                case FNAME_EMPTY:
                    mDialog.sendState(-1);
                    // No retry dialog on a screen that is already closing.
                    if (!isFinishing()) {
                        mReDownloadDialog.show();
                    }
                    break;
                case NETNOTWORK:
                	mDialog.sendState(-1);
                	// Without a network only a toast appears; no retry dialog is offered.
                	Toast.makeText(JDSelectFnameActivity.this, "没有网络", Toast.LENGTH_SHORT).show();
                	break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initView.
        unregisterReceiver(mConnBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void recallBack() {
        mHandler.removeCallbacks(mFnamesThread);
        // A new Thread object is needed because a Thread can be started only once.
        mFnamesThread = new FnamesThread();
        mFnamesThread.start();
    }
}
