/*
 * Shows a grid of appliance types fetched through the control API and lets the user pick one to go
 * on to brand selection. initView shows a progress dialog and starts DeviceTypeThread, which
 * checks the network, downloads the type list and posts one of three codes to mHandler on the main
 * thread. Depending on the code, the handler fills the grid, offers a retry dialog or shows a
 * no-network toast. A retry through recallBack starts a fresh thread. Picking an item stores its
 * type id under device_type, which the comparison screen later parses.
 */
package com.alraren.control.ctrl.ui.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.alraren.control.R;
import com.alraren.control.UrlConfig;
import com.alraren.control.ctrl.adapter.DeviceTypeAdapter;
import com.alraren.control.ctrl.impl.ControlApi;
import com.alraren.control.ctrl.impl.ControlApiClient;
import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.ctrl.model.AllDeviceType;
import com.alraren.control.ctrl.model.DeviceType;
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

import io.vov.vitamio.utils.Log;

import java.util.List;

/*
 * 选择电器页面
 */
public class JDSelectDeviceTypeActivity extends RotationActivity implements ReDownloadDialog.ReDownloadDialogCallBack {


	private DeviceTypeAdapter mDeviceTypeAdapter;
	private GridView gvDeviceType;

	private List<DeviceType> arrayDeviceType;

	private ControlApi mYkanCtrlImpl;
	private CheckConnBroadcastReceiver mConnBroadcastReceiver;
	private ImageView ivIndicatorLight;
	private ProgressDialogHelper mDialog;
	/**
	 * Handler codes posted by DeviceTypeThread: type list ready (1), empty or failed download (2)
	 * and no network (3).
	 */
	private final int DOWNLOAD_ALL_FNAME = 1;
	private DeviceTypeThread mDeviceTypeThread;
    private ReDownloadDialog mReDownloadDialog;

    /**
	 * 没能获取到数据
	 */
	private final int FNAME_EMPTY = 2;
	private final int NETNOTWORK = 3;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every case first closes the progress dialog shown in initView.
			switch (msg.what) {
			case DOWNLOAD_ALL_FNAME:
				mDialog.sendState(-1);

				AllDeviceType mAllDeviceType = (AllDeviceType) msg.obj;
				// The adapter is rebuilt from the downloaded list each time this message arrives,
				// replacing any earlier grid contents.
				arrayDeviceType = mAllDeviceType.getAllType();
				mDeviceTypeAdapter = new DeviceTypeAdapter(JDSelectDeviceTypeActivity.this, arrayDeviceType);
				gvDeviceType.setAdapter(mDeviceTypeAdapter);
				LogUtils.logError("SelectDeviceTypeActivity", " mAllDeviceType:" + mAllDeviceType);
				break;
			// The list came back null or empty, or the request failed, so the user is offered a
			// retry through ReDownloadDialog, unless the screen is already closing. recallBack is
			// called on retry.
			case FNAME_EMPTY:
				mDialog.sendState(-1);
				if (!isFinishing()) {
					mReDownloadDialog.show();
				}
				break;
			case NETNOTWORK:
				mDialog.sendState(-1);
				Toast.makeText(JDSelectDeviceTypeActivity.this, "没有网络", Toast.LENGTH_SHORT).show();
                break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Write-storage permission is requested at startup, but both result callbacks are empty,
		// so the screen loads the same way whether or not it is granted.
		PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
				new String[] {
						Manifest.permission.WRITE_EXTERNAL_STORAGE
				},
				new PermissionsResultAction() {
					@Override
					public void onGranted() {
						// 所有的权限都被允许
					}
					@Override
					public void onDenied(String permission) {
						// 权限未被允许
					}
				});
		// The layout and most view ids below are looked up by resource name through ResourceUtils
		// instead of by R constants.
		setContentView(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.layoutType, "jd_ctrl_act_select_device_type"));
		ActivityStack.getInstance().push(this);
		initView();
		setListener();
	}
	private Button helpBtn;
	private void initView() {
		this.ivIndicatorLight = (ImageView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "iv_indicatorLight"));
		RemoteControlUtil.setConnState(this, ivIndicatorLight);// 设置工作指示灯状态，对应的图片
		TextView title = (TextView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "top_center"));
		title.setText(R.string.selected_type);
		gvDeviceType = (GridView) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "gv_device_type"));
		this.helpBtn = (Button) findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType,"top_right"));
		this.mConnBroadcastReceiver = new CheckConnBroadcastReceiver(this.ivIndicatorLight);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alraren.control.headset_plug");
		// Only headset-plug broadcasts are watched here; onDestroy unregisters the receiver.
		this.registerReceiver(mConnBroadcastReceiver, filter);

		mDialog = new ProgressDialogHelper(this, getString(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.stringType, "data_loading")));
		// The dialog is shown before the download thread starts, and each handler case closes it
		// with state -1.
		mDialog.sendState(1);
        mReDownloadDialog = new ReDownloadDialog(this);
        mReDownloadDialog.setBackDialog(this);

        // The API client must exist before the thread starts, because run() calls it.
        mYkanCtrlImpl = new ControlApiClient(this);
		mDeviceTypeThread = new DeviceTypeThread();
		mDeviceTypeThread.start();
	}
	
	private void setListener(){
		helpBtn.setOnClickListener(new ButtonOnClickListener());
		gvDeviceType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				TextView tvDeviceTypeId = (TextView) view.findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "tv_device_type_id"));
				TextView tvDeviceTypeName = (TextView) view.findViewById(ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.idType, "tv_device_type_name"));
				// The type id comes from the id view's tag and is stored before the supported
				// check, so it is saved even for types not yet supported.
				String typeId = (String) tvDeviceTypeId.getTag();
				PreferenceStore.putString(JDSelectDeviceTypeActivity.this, "device_type", typeId);
				// The name view's tag is unboxed as a Boolean, so a null tag throws
				// NullPointerException. True logs the type and opens brand selection; false shows
				// a coming-soon toast.
				if ((Boolean) tvDeviceTypeName.getTag()) {
					Intent intent = new Intent();
					StasManager.addActionLog(PageNames.ctrlPage,
							"ctrl_type",typeId);
					intent.setClass(JDSelectDeviceTypeActivity.this,
							JDSelectFnameActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(JDSelectDeviceTypeActivity.this, "即将开放支持，敬请期待", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void clickLeft(View v){
		onBackPressed();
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
	protected void onDestroy() {
        // Pairs with the registerReceiver call in initView.
        this.unregisterReceiver(this.mConnBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 查电器下载线程
	 */
	class DeviceTypeThread extends Thread {

		@Override
		public void run() {
			super.run();
			// With no connection the thread posts NETNOTWORK and ends without calling the API.
			if (!ControlUtils.isNetworkConnected(JDSelectDeviceTypeActivity.this)) {
				
				mHandler.sendEmptyMessage(NETNOTWORK);
				return;
			}
			
			try {
				// getAllDeviceType runs on this worker thread, and the result object is sent as
				// msg.obj only when it holds at least one type.
				AllDeviceType mAllDeviceType = mYkanCtrlImpl.getAllDeviceType();
				if (!ControlUtils.isNull(mAllDeviceType) && !ControlUtils.isEmptyList(mAllDeviceType.getAllType())){
					Message msg = mHandler.obtainMessage();
					msg.what = DOWNLOAD_ALL_FNAME;
					msg.obj = mAllDeviceType;
					mHandler.sendMessage(msg);
				}else{
					mHandler.sendEmptyMessage(FNAME_EMPTY);
				}
			} catch (Exception e) {
				// Only the exception's message text is logged; the stack trace is not kept.
				Log.e(TAG, "error:" + e.getMessage());
				mHandler.sendEmptyMessage(FNAME_EMPTY);
			}

		}

	}

	/**
	 * 右上角帮助按钮点击监听
	 */
	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.top_right:
				// Opens the help page in a web view titled "帮助" and logs the same URL as the
				// action.
				UiUtility.openWebView(JDSelectDeviceTypeActivity.this,"帮助",
						UrlConfig.helpPage10400Url);

				StasManager.addActionLog(PageNames.ctrlPage,"app_help", UrlConfig.helpPage10400Url);
				break;

			default:
				break;
			}
		}

	}

    /**
     * 重新启动电器类型下载线程
     */
    @Override
    public void recallBack() {
        // removeCallbacks drops any pending post of the old thread object from mHandler's queue. A
        // Thread can be started only once, so a retry creates and starts a new DeviceTypeThread
        // without showing the progress dialog again.
        mHandler.removeCallbacks(mDeviceTypeThread);
        mDeviceTypeThread = new DeviceTypeThread();
        mDeviceTypeThread.start();
    }
}
