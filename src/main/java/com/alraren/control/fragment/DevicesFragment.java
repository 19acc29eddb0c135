/*
 * Shows the home screen of a remote-control app: a grid of saved remote controls ending in an add
 * tile, three ad slots read from a cached ad store, a sidebar menu, and a connection-type
 * indicator. A URL carrying remote codes can arrive through the host activity's VIEW intent or a
 * QR scan result. It is parsed into a codeset-to-name map, and RemoteControlsThread fetches and
 * stores those remotes off the UI thread. The thread reports back only through mHandler, whose
 * UPDATE case rebuilds the grid. The headset receiver registered in initView keeps the indicator
 * and label in step with the plugged driver until onDestroy unregisters it.
 */
package com.alraren.control.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alraren.control.R;
import com.alraren.control.activity.JDCaptureActivity;
import com.alraren.control.activity.JDGuessingActivity;
import com.alraren.control.adapter.RemoteControlAdapter;
import com.alraren.control.ctrl.adapter.AdsAdapter;
import com.alraren.control.ctrl.adscache.AdsStore;
import com.alraren.control.ctrl.adscache.ModuleNavUtils;
import com.alraren.control.ctrl.adscache.VolumeHelper;
import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.config.CtrlPreferences;
import com.alraren.control.ctrl.impl.ControlApi;
import com.alraren.control.ctrl.impl.ControlApiClient;
import com.alraren.control.ctrl.impl.SdkManager;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.driver.DriverAudio;
import com.alraren.control.ctrl.driver.DriverAudioTwo;
import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.ctrl.model.Ads;
import com.alraren.control.ctrl.model.AppParams;
import com.alraren.control.ctrl.model.ModelParams;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.ui.act.JDAdsWebViewActivity;
import com.alraren.control.ctrl.ui.act.JDDriverActivity;
import com.alraren.control.ctrl.ui.act.JDSelectDeviceTypeActivity;
import com.alraren.control.ctrl.ui.act.JDWifiConfigActivity;
import com.alraren.control.ctrl.ui.act.WebViewActivity;
import com.alraren.control.ctrl.ui.widget.CustWebView;
import com.alraren.control.ctrl.ui.widget.NoScrollGridView;
import com.alraren.control.ctrl.ui.widget.sidebar.AnimationLayout;
import com.alraren.control.image.AsyncImageLoader;
import com.alraren.control.image.ImageDirectories.ImageType;
import com.alraren.control.sys.http.Shop;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ProgressDialogHelper;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.AppUtils;
import com.alraren.control.util.BitmapUtils;
import com.alraren.control.util.PreferenceStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DevicesFragment extends Fragment implements View.OnClickListener, AnimationLayout.Listener {
	private String TAG = DevicesFragment.class.getName();

	/**
	 * Host activity captured in onAttach; every view lookup, intent, receiver registration and
	 * preference access goes through it, so it must be set before onCreateView runs.
	 */
	private Activity mActivity;
	private RemoteControlManager mBRC;
	/**
	 * Remote-control API client, also used from RemoteControlsThread to fetch remotes and model
	 * lists.
	 */
	private ControlApi mYanCtrlImpl;
	/**
	 * Grid data; when not empty, initData appends a placeholder add tile as its last entry.
	 */
	private List<RemoteControl> mRemoteControls;
	private RemoteControlAdapter mDevicesAdapter;
	private AdsAdapter mAdsLinkAdpater;

	/**
	 * Ad lists from the store under keys "1", "3" and "4"; each may be null when the store is
	 * empty or lacks the key.
	 */
	private List<Ads> mAdssTop, mAdssCenter, mAdssFooter;
	private AsyncImageLoader asyncImageLoader;

	private Button top_left;
	private Button top_right;

	private NoScrollGridView noScrollGridView, gvLink;
	private ImageView ivIndicatorLight;
	private ImageView iv_ad;
	private TextView tvConnType;
	private FrameLayout addFl;
	private ProgressDialogHelper mDialog;

	private ScrollView scrollView;

	private CustWebView mCustWebView;

	/**
	 * Tracks whether the sidebar is open; every sidebar callback and click branch updates it so
	 * top_left knows whether to open or close.
	 */
	private boolean sideIsOpening = false;
	protected AnimationLayout mLayout;
	private InterMenuView interMenuView;
	private CheckBroadcastReceiver mCheckBroadcastReceiver;
	/**
	 * Connection label written by CheckBroadcastReceiver's constructor and onReceive; an empty
	 * value hides tvConnType.
	 */
	private String conTypeName = "";

	/**
	 * UPDATE and ERROR are posted only from this fragment; FINISH and GONE are public because
	 * interMenuView receives this handler through setHandler.
	 */
	private final int UPDATE = 1;
	private final int ERROR = 2;
	public static final int FINISH = 3;
	public static final int GONE = 4;
	/**
	 * Screen width in pixels, used by setImage to stretch the centre ad to full width.
	 */
	private int sw;



	/**
	 * Delivers worker-thread results back to the looper of the thread that built the fragment, so
	 * initData and the dialog are touched from one thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Import finished: rebuild the grid, then clear the progress state set by sendState(1)
			// before the thread started.
			case UPDATE:
				initData();
				mDialog.sendState(-1);
				break;
			case ERROR:
				mDialog.sendState(-1);
				Toast.makeText(mActivity, "错误的遥控器二维码", Toast.LENGTH_LONG).show();
				break;
			// Wake-up finished: show the finished state, then hide the prompt one second later
			// through GONE.
			case FINISH:
				interMenuView.WakeUpFinish();
				mHandler.sendEmptyMessageDelayed(GONE, 1000);

				break;
			case GONE:
				interMenuView.goneWakeUpPrompt();
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Order matters: initView must create mDialog and the views before setListener wires them and
	 * before insetDevice may show the dialog.
	 */
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.act_devices, container, false);
		scrollView = (ScrollView) view.findViewById(R.id.scrollview);
		scrollView.smoothScrollTo(0, 20);
		mBRC = new RemoteControlManager(mActivity);
		mYanCtrlImpl = new ControlApiClient(mActivity);
		initView(view);

		setListener();
		insetDevice();

		return view;
	}

	/**
	 * Handles a remote-code link that launched the host activity; any other action is ignored. The
	 * intent's data is read without a null check, so a VIEW intent is expected to carry a URI.
	 */
	public void insetDevice() {
		Intent intent = mActivity.getIntent();
		Uri data = null;

		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			data = intent.getData();
			String url = data.toString();
			LogUtils.logError(TAG, "url:" + url);
			Map<String, String> mapCodes = getWebCodes(url);
			// An empty map means the URL lacked the marker or had no codes; that path only shows
			// the error toast.
			if (!ControlUtils.isEmptyMap(mapCodes)) {
				mDialog.sendState(1);
				new RemoteControlsThread(mapCodes).start();
			} else {
				mHandler.sendEmptyMessage(ERROR);
			}
		}
	}

	/**
	 * Link form: the marker includes a scheme, so only URLs of that exact scheme and path match.
	 */
	public Map<String, String> getWebCodes(String url) {
		Map<String, String> codes = new HashMap<String, String>();
		String irs = "remotemaster://ir-codes.example/irs/";
		codes = getCodes(url, irs);
		return codes;
	}

	/**
	 * Scanned form: the marker has no scheme, so any URL containing that host and path matches.
	 */
	public Map<String, String> getQRCodes(String url) {
		Map<String, String> codes = new HashMap<String, String>();
		String irs = "ir-codes.example/irs/";
		codes = getCodes(url, irs);
		return codes;
	}

	/**
	 * Case-sensitive suffix check on the raw scan text, unlike getCodes, which lowercases first;
	 * onActivityResult tries it only after code parsing found nothing.
	 */
	public boolean getOpenWifiConfigQRCodes(String url) {
		return url.endsWith("/ykc");

	}

	

	/**
	 * Needs a non-empty mAdssFooter, which initView checks before calling; the first footer ad
	 * supplies both the page URL and the title for opened links.
	 */
	public void webViewSetting() {

		mCustWebView.setBarHeight(10);
		mCustWebView.setClickable(true);
		mCustWebView.setHorizontalScrollBarEnabled(false);
		mCustWebView.setVerticalScrollBarEnabled(false);
		mCustWebView.setJavaScriptEnabled(true);
		mCustWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mCustWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.logError(TAG, "url地址为：" + url);

				Intent intent = new Intent(mActivity, JDAdsWebViewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(JDAdsWebViewActivity.URL_PARAM, url);
				intent.putExtra(JDAdsWebViewActivity.HIDE_HEADER, mAdssFooter.get(0).getTitle());
				mActivity.startActivity(intent);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				AppUtils.handleSslError(mActivity.getApplicationContext(), handler, error);
			}

		});

		// Measures with UNSPECIFIED specs in both directions, so the view sizes to its content
		// before the page loads.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		mCustWebView.measure(w, h);
		mCustWebView.loadUrl(mAdssFooter.get(0).getLinkurl());
		LogUtils.logError(TAG, "webview URL :" + mAdssFooter.get(0).getLinkurl());
	}

	/**
	 * Takes the text after the first "irs" plus one separator character and pairs the
	 * slash-separated parts as key/value. For example "…/irs/123/tv/456/box" gives {123=tv,
	 * 456=box}, and an odd count such as "…/irs/123/tv/456" maps 456 to "". The before argument is
	 * not used here.
	 */
	public Map<String, String> splitResult(String result, String before) {
		int index = result.indexOf("irs") + 4;
		String codeStr = result.substring(index);
		// String.split drops trailing empty strings, so a trailing slash in "…/irs/123/tv/" still
		// yields only {123=tv}.
		String[] codes = codeStr.split("/");
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < codes.length; i = i + 2) {
			if (i + 1 < codes.length) {
				map.put(codes[i], codes[i + 1]);
			} else {
				map.put(codes[i], "");
			}
		}
		return map;
	}

	/**
	 * Lowercases the whole URL first, so keys and names in the map come out lowercase. Empty input
	 * or a URL without the marker returns an empty map, never null.
	 */
	public Map<String, String> getCodes(String url, String before) {
		url = url.toLowerCase();
		Map<String, String> map = new HashMap<String, String>();
		if (ControlUtils.isEmptyString(url)) {
			return map;
		} else {
			if (url.contains(before)) {
				map = splitResult(url, before);
			} else {
				return map;
			}
		}
		return map;
	}

	/**
	 * Called once per fetched remote on RemoteControlsThread. The map value under the remote's
	 * codeset becomes its display name. For codeset 123 and codes {123=tv} the name is "tv". With
	 * no value, or a value equal to the original name, the name becomes the original name plus the
	 * model string.
	 */
	public void seRemoteControltParmsAndInsertSQL(RemoteControl control, Map<String, String> codes) {
		control.setRcNameCH(control.getRcName());
		String codeset = codes.get("" + control.getCodeset());
		String rcNameCH = control.getRcNameCH() + RemoteControlUtil.getModel(control);
		if (ControlUtils.isEmptyString(codeset) || codeset.equals(control.getRcNameCH())) {
			control.setRcName(rcNameCH);
		} else {
			control.setRcName(codeset);
		}
		LogUtils.logError(TAG, "name:" + control.getRcName());
		// Every imported remote is stored as audio-connected, with the audio interval time and an
		// empty device address.
		control.setSource("Y");
		control.setConnType("audio");
		control.setIntervalTime(DeviceDriverManager.instanceDriverManager().getIntervalTimeByConnectType("audio"));
		control.setDeviceAddr("");
		RemoteControl rc = mBRC.addRemoteControl(control, "", true);
		String rcId = rc.getRcId();
		// Key data is downloaded only when the store returned an id and the remote is not version
		// 2.
		if (!ControlUtils.isEmptyString(rcId)) {
			if (rc.getVersion() != 2) {
				RemoteControlUtil.downLoadRemoteControlData(rc, rcId, mActivity);
			}
		}
		// The cache key built from the stored remote both queries the module list and names where
		// the filtered list is saved; nothing is saved when the query returns an empty map.
		String key = ModuleNavUtils.buildRemoteCacheKey(rc);

		// 获得模块列表
		AppParams appParams = SdkManager.getInstance().getAppParams();
		HashMap<String, List<ModelParams>> map = mYanCtrlImpl.getModelParams(appParams.getAppId(), key);

		if (!ControlUtils.isEmptyMap(map)) {
			List<ModelParams> modelList = ModuleNavUtils.getModelsByKey(key, map);
			modelList = ModuleNavUtils.filterSupportedModels(mActivity, modelList);
			ModuleNavUtils.saveModels(mActivity, key, modelList);
		}

	}

	/**
	 * mLayout gets both the sidebar listener and the click listener; its click case in onClick
	 * closes an open sidebar.
	 */
	private void setListener() {
		top_left.setOnClickListener(this);
		top_right.setOnClickListener(this);
		addFl.setOnClickListener(this);
		mLayout.setListener(this);
		mLayout.setOnClickListener(this);

		iv_ad.setOnClickListener(this);

		// Registered even when gvLink is hidden; a visible grid always has an adapter over
		// mAdssTop, so positions index that list.
		gvLink.setOnItemClickListener(mItemClickListener);
	}

	private void initView(View view) {

		// IDs are looked up by name at run time, but onClick matches R.id constants, so both must
		// refer to the same resources.
		gvLink = (NoScrollGridView) view.findViewById(ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.idType, "gv_link"));
		mLayout = (AnimationLayout) view.findViewById(ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.idType, "animation_layout"));
		ivIndicatorLight = (ImageView) view.findViewById(ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.idType, "iv_indicatorLight"));

		noScrollGridView = (NoScrollGridView) view.findViewById(ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.idType, "gv"));
		top_left = (Button) view.findViewById(ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.idType, "top_left"));
		top_right = (Button) view.findViewById(ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.idType, "top_right"));
		addFl = (FrameLayout) view.findViewById(ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.idType, "add_fl"));
		top_left.setBackgroundResource(ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.drawableType, "main_setting_icon"));
		top_right.setBackgroundResource(ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.drawableType, "white_barcode"));
		top_right.setText("");

		// interMenuView must exist before CheckBroadcastReceiver is built, because its constructor
		// may call setWakeUpVisibility.
		interMenuView = new InterMenuView(mActivity, view);
		interMenuView.sethomeTitleText(ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.stringType, "setting"));

		interMenuView.setHandler(mHandler);

		mDialog = new ProgressDialogHelper(mActivity, mActivity.getResources().getString(R.string.inserting_device));
		// tvConnType is found before the receiver is constructed, because the constructor writes
		// the initial connection label to it.
		tvConnType = (TextView) view.findViewById(ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.idType, "conntype"));
		mCheckBroadcastReceiver = new CheckBroadcastReceiver(mActivity, ivIndicatorLight);
		// Registered here and unregistered in onDestroy.
		mActivity.registerReceiver(mCheckBroadcastReceiver, new IntentFilter("com.alraren.control.headset_plug"));

		iv_ad = (ImageView) view.findViewById(ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.idType, "iv_ad"));
		mCustWebView = (CustWebView) view.findViewById(ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.idType, "webview"));

		asyncImageLoader = new AsyncImageLoader(mActivity);
		DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
		sw = dm.widthPixels;
		// Each getter reloads the store, so the three lists come from three separate reads.
		mAdssTop = getAdssTop();
		mAdssCenter = getAdssCenter();
		mAdssFooter = getAdssFooter();
		LogUtils.logError(TAG, "mAdss:" + mAdssTop);

		// 顶部menu图标滚动布局
		if (!ControlUtils.isEmptyList(mAdssTop)) {
			mAdsLinkAdpater = new AdsAdapter(mActivity, mAdssTop);
			gvLink.setAdapter(mAdsLinkAdpater);
			gvLink.setVisibility(View.VISIBLE);
		} else {
			gvLink.setVisibility(View.GONE);
		}

		// 中部的图片广告
		if (!ControlUtils.isEmptyList(mAdssCenter)) {
			Ads ads = mAdssCenter.get(0);
			String url = ads.getAd_pic();
			setImage(iv_ad, url);
			iv_ad.setVisibility(View.VISIBLE);
		} else {
			iv_ad.setVisibility(View.GONE);
		}

		// 底部的引导图片
		if (!ControlUtils.isEmptyList(mAdssFooter)) {
			// Starts hidden even when there is footer content; webViewSetting still loads the
			// page.
			mCustWebView.setVisibility(View.GONE);// 默认隐藏
			webViewSetting();
		} else {
			mCustWebView.setVisibility(View.GONE);
		}

	}

	/**
	 * Loads asynchronously and resizes in the callback. Minimum height keeps the bitmap's aspect
	 * ratio at screen width: a 720×360 image on a 1080-pixel screen gets a 1080×540 minimum. Null
	 * drawables or bitmaps leave the view as it was.
	 */
	public void setImage(ImageView iv, String imageUrl) {

		asyncImageLoader.loadDrawable(ImageType.Channel, imageUrl, new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable, String url) {
				LogUtils.logError(TAG, "imageDrawable:" + imageDrawable);
				if (!ControlUtils.isNull(imageDrawable)) {
					Bitmap bitmap = ((BitmapDrawable) imageDrawable).getBitmap();
					if (!ControlUtils.isNull(bitmap)) {
						Bitmap scaledBitmap = BitmapUtils.scaleBitmapToFill(bitmap, bitmap.getWidth(), bitmap.getHeight());
						iv.setMinimumWidth(sw);
						iv.setMinimumHeight(sw * bitmap.getHeight() / bitmap.getWidth());
						imageDrawable = new BitmapDrawable(scaledBitmap);
						iv.setImageDrawable(imageDrawable);
					}

				}

			}
		});

	}

	/**
	 * Top-strip ads are stored under key "1"; the result is null when the store is empty or lacks
	 * that key.
	 */
	public List<Ads> getAdssTop() {

		List<Ads> mAdss = null;
		AdsStore as = new AdsStore(mActivity);
		HashMap<String, List<Ads>> map = as.loadAds();
		if (!ControlUtils.isEmptyMap(map)) {
			mAdss = map.get("1");
		}
		return mAdss;

	}

	/**
	 * Centre image ads use key "3"; onClick reads only the first entry.
	 */
	public List<Ads> getAdssCenter() {

		List<Ads> mAdss = null;
		AdsStore as = new AdsStore(mActivity);
		HashMap<String, List<Ads>> map = as.loadAds();
		if (!ControlUtils.isEmptyMap(map)) {
			mAdss = map.get("3");
		}
		return mAdss;

	}

	/**
	 * Footer web-page ads use key "4"; webViewSetting reads only the first entry.
	 */
	public List<Ads> getAdssFooter() {

		List<Ads> mAdss = null;
		AdsStore as = new AdsStore(mActivity);
		HashMap<String, List<Ads>> map = as.loadAds();
		if (!ControlUtils.isEmptyMap(map)) {
			mAdss = map.get("4");
		}
		return mAdss;

	}

	/**
	 * Runs on every onResume and after each successful import. With no remotes, the add frame
	 * replaces the grid; otherwise a two-column grid ends with the placeholder add tile.
	 */
	public void initData() {

		mRemoteControls = mBRC.getActiveRemoteControls(null);
		if (ControlUtils.isEmptyList(mRemoteControls)) {
			noScrollGridView.setNumColumns(1);
			noScrollGridView.setVisibility(View.GONE);
			addFl.setVisibility(View.VISIBLE);

		} else {
			addRemoteControl();
			noScrollGridView.setNumColumns(2);
			addFl.setVisibility(View.GONE);
			noScrollGridView.setVisibility(View.VISIBLE);
			mDevicesAdapter = new RemoteControlAdapter(mActivity, mRemoteControls);

			noScrollGridView.setAdapter(mDevicesAdapter);
		}

	}

	/**
	 * The placeholder is marked by SB type "-1" and carries the add-device texts rather than a
	 * real remote.
	 */
	private void addRemoteControl() {
		RemoteControl rc = new RemoteControl();
		rc.setRcSBType("-1");
		rc.setRcName(getResources().getString(ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.stringType, "use_phone_control_device")));
		rc.setRcNameCH(getResources().getString(ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.stringType, "add_ir")));
		mRemoteControls.add(rc);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 8 matches the scan started from top_right. A null result intent, such as a
		// cancelled scan, does nothing.
		case 8:
			Map<String, String> map;
			if (!ControlUtils.isNull(data)) {
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");
				LogUtils.logError(TAG, "scanResult:" + scanResult);
				map = getQRCodes(scanResult);
				if (!ControlUtils.isEmptyMap(map)) {
					mDialog.sendState(1);
					new RemoteControlsThread(map).start();
				} else {
					// Only when no codes were parsed, a scan ending in "/ykc" opens Wi-Fi setup
					// instead of reporting an error.
					if (getOpenWifiConfigQRCodes(scanResult)) {
						Intent intentApConn = new Intent(mActivity, JDWifiConfigActivity.class);
						intentApConn.putExtra("fromMenu", true);
						mActivity.startActivity(intentApConn);

					} else {
						mHandler.sendEmptyMessage(ERROR);
					}

				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {

		mActivity.unregisterReceiver(mCheckBroadcastReceiver);

		super.onDestroy();
	}

	@Override
	public void onResume() {

		super.onResume();

		// Reloads the grid and the menu each time the fragment returns to the foreground, so
		// remotes added in other screens appear.
		initData();
		interMenuView.updateData();

	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onSidebarOpened() {

		mLayout.openSidebar();
		sideIsOpening = true;

	}

	@Override
	public void onSidebarClosed() {
		mLayout.closeSidebar();
		sideIsOpening = false;

	}

	@Override
	public boolean onContentTouchedWhenOpening() {
		mLayout.closeSidebar();
		sideIsOpening = false;
		return true;
	}

	@Override
	public void onClick(View v) {
		LogUtils.logDebug(TAG, "id:" + v.getId());
		switch (v.getId()) {

		// A tap on the content area closes the sidebar if it is open and always records it as
		// closed.
		case R.id.animation_layout:
			if (sideIsOpening) {
				mLayout.closeSidebar();
			}
			sideIsOpening = false;
			break;
		case R.id.add_fl:
			createDevice();
			break;
		case R.id.iv_ad:
			// This listener is set even when no centre ad exists. This case needs a non-empty
			// mAdssCenter, since it reads the first entry.
			Ads ads = mAdssCenter.get(0);
			String url = ads.getLinkurl();
			String title = ads.getTitle();
			LogUtils.logError(TAG, "url:" + url);
			if (UiUtility.isTaobaoUrl(url) && ControlUtils.isPackageInstalled(mActivity, "com.taobao.taobao")) {
				LogUtils.logError("Taobao", "have taobao");
				String temUrl = url.split("://")[0];
				String newUrl = "taobao" + url.substring(temUrl.length());
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
				mActivity.startActivity(it);
			} else {

				Intent intent = new Intent(mActivity, JDAdsWebViewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(WebViewActivity.HIDE_HEADER, title);
				intent.putExtra(JDAdsWebViewActivity.URL_PARAM, url);
				mActivity.startActivity(intent);
			}
			break;
		case R.id.top_left:
			// Opening the sidebar also broadcasts a request to hide media playback; closing sends
			// nothing. The flag is flipped after either branch.
			if (!sideIsOpening) {
				mLayout.toggleSidebar();
				Intent intent = new Intent("com.alraren.control.hidemediaplay");
				intent.putExtra("hide", true);
				mActivity.sendBroadcast(intent);
			} else {
				mLayout.closeSidebar();
			}
			sideIsOpening = !sideIsOpening;
			break;
		case R.id.top_right:

			Intent intent = new Intent(mActivity, JDCaptureActivity.class);
			startActivityForResult(intent, 8);

			break;
		default:
			break;
		}
	}

	/**
	 * The first audio driver wins if both report connected. Either one records its connect type
	 * and device code before type selection opens; with neither, the driver setup screen opens.
	 */
	private void createDevice() {
		Intent intent = new Intent();
		// 判断插没 同时插了ykk1 和ykk2

		if (DriverAudio.CONN_STATUS) {
			intent.setClass(mActivity, JDSelectDeviceTypeActivity.class);
			PreferenceStore.putString(mActivity, "device_connect_type", "audio");
			PreferenceStore.putString(mActivity, "device_code", "3");
		} else if (DriverAudioTwo.CONN_STATUS) {
			intent.setClass(mActivity, JDSelectDeviceTypeActivity.class);
			PreferenceStore.putString(mActivity, "device_connect_type", "audiotwo");
			PreferenceStore.putString(mActivity, "device_code", "3");
		} else {
			intent.setClass(mActivity, JDDriverActivity.class);
		}
		startActivity(intent);

	}

	/**
	 * Does nothing when no shop URL is stored. The stored name falls back to a fixed label, and
	 * the URL handling matches the ad clicks except that the fallback opens JDGuessingActivity.
	 */
	public void gotoShop(View v) {

		String url = PreferenceStore.getString(mActivity.getApplicationContext(), Shop.bappUrlKey);
		LogUtils.logError(TAG, "shopurl:" + url);
		if (!ControlUtils.isEmptyString(url)) {
			String shopName = PreferenceStore.getString(mActivity.getApplicationContext(), Shop.bappNameKey);
			if (ControlUtils.isEmptyString(shopName)) {
				shopName = "商业信息";
			}

			if (UiUtility.isTaobaoUrl(url) && ControlUtils.isPackageInstalled(mActivity, "com.taobao.taobao")) {
				LogUtils.logError("Taobao", "have taobao");
				String temUrl = url.split("://")[0];
				String newUrl = "taobao" + url.substring(temUrl.length());
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
				startActivity(it);
			} else {
				Intent intent = new Intent(mActivity.getApplicationContext(), JDGuessingActivity.class);
				intent.putExtra(WebViewActivity.HIDE_HEADER, shopName);
				intent.putExtra("topShow", true);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}

	}

	/**
	 * Inner class, because it writes the fragment's conTypeName, tvConnType and interMenuView.
	 */
	public class CheckBroadcastReceiver extends BroadcastReceiver {
		private Context ctx;
		private ImageView mIv;
		private DeviceDriverManager mDriverManager;

		/**
		 * Sets the initial state from the current drivers, checked in this priority: second audio
		 * driver (which also shows the wake-up option), first audio driver, IR on a non-UEI
		 * device, Wi-Fi, else a dark indicator and no label.
		 */
		public CheckBroadcastReceiver(Context context, ImageView iv) {
			this.mIv = iv;
			this.ctx = context;

			mDriverManager = DeviceDriverManager.instanceDriverManager();
			if (DriverAudioTwo.CONN_STATUS) {
				conTypeName = ctx.getResources().getString(R.string.ykk2);
				mIv.setImageResource(R.drawable.jd_ctrl_green_indicator);
				interMenuView.setWakeUpVisibility(true);
			} else if (DriverAudio.CONN_STATUS) {
				conTypeName = ctx.getResources().getString(R.string.ykk1);
				mIv.setImageResource(R.drawable.jd_ctrl_green_indicator);
			} else if (mDriverManager.isHaveIR() && !mDriverManager.isUEIDevice()) {
				mIv.setImageResource(R.drawable.jd_ctrl_green_indicator);
				conTypeName = ctx.getResources().getString(R.string.ir);
			} else if (mDriverManager.isWifiDriver()) {
				mIv.setImageResource(R.drawable.jd_ctrl_green_indicator);
				conTypeName = "Wifi";
			} else {
				conTypeName = "";
				mIv.setImageResource(R.drawable.jd_ctrl_indicatordark);
			}
			if (!ControlUtils.isEmptyString(conTypeName)) {
				tvConnType.setText(conTypeName);
				tvConnType.setVisibility(View.VISIBLE);
			} else {
				tvConnType.setVisibility(View.GONE);
			}

		}

		@Override
		public void onReceive(Context context, Intent intent) {

			LogUtils.logError(TAG, "onReceive: 1");
			CtrlPreferences mCtrlPreferences = new CtrlPreferences(mActivity.getApplicationContext(), "ykan_ctrl");
			// A positive "headset_plug_status" means a device was plugged in; a missing extra
			// counts as 0, which is unplugged.
			int flag = intent.getIntExtra("headset_plug_status", 0);
			LogUtils.logError(TAG, "flag: " + flag);
			if (flag > 0) {
				LogUtils.logError(TAG, "onReceive: 2");
				// On plug-in the volume is set to the stored strength, and the label is ykk2 only
				// when the second audio driver reports connected, otherwise ykk1.
				VolumeHelper.setVolume(context, mCtrlPreferences.getStrength());
				if (DriverAudioTwo.CONN_STATUS) {
					conTypeName = context.getResources().getString(R.string.ykk2);
					interMenuView.setWakeUpVisibility(true);
				} else {
					conTypeName = context.getResources().getString(R.string.ykk1);
				}

				mIv.setImageResource(R.drawable.jd_ctrl_green_indicator);
			} else {
				// On unplug the wake-up option is hidden and the IR and Wi-Fi checks follow the
				// constructor's order. Only when neither applies is the volume reset to the stored
				// audio level.
				interMenuView.setWakeUpVisibility(false);
				LogUtils.logError(TAG, "onReceive: 3");
				if (mDriverManager.isHaveIR() && !mDriverManager.isUEIDevice()) {
					mIv.setImageResource(R.drawable.jd_ctrl_green_indicator);
					conTypeName = ctx.getResources().getString(R.string.ir);
					LogUtils.logError(TAG, "11111");
				} else if (mDriverManager.isWifiDriver()) {
					mIv.setImageResource(R.drawable.jd_ctrl_green_indicator);
					conTypeName = "Wifi";
					LogUtils.logError(TAG, "2222");
				} else {
					VolumeHelper.setVolume(context, mCtrlPreferences.getAudio());
					conTypeName = "";
					mIv.setImageResource(R.drawable.jd_ctrl_indicatordark);
					LogUtils.logError(TAG, "3333");
				}
			}

			// 连接类型
			if (!ControlUtils.isEmptyString(conTypeName)) {
				tvConnType.setText(conTypeName);
				tvConnType.setVisibility(View.VISIBLE);
			} else {
				tvConnType.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Worker thread for imports. Callers pass only non-empty maps, which keeps the trailing-comma
	 * trim valid; an empty map would throw there and be reported as ERROR.
	 */
	class RemoteControlsThread extends Thread {
		Map<String, String> codes;

		public RemoteControlsThread(Map<String, String> codes) {
			super();
			this.codes = codes;

		}

		@Override
		public void run() {
			super.run();
			try {
				String cid = "";
				// Joins the codeset keys with commas, e.g. keys 123 and 456 give "123,456";
				// HashMap iteration fixes the order.
				Iterator<String> iterator = codes.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					cid = cid + key + ",";
				}
				cid = cid.substring(0, cid.length() - 1);
				LogUtils.logError(TAG, "cid:" + cid);
				List<RemoteControl> controls = mYanCtrlImpl.getCodeRemoteControls(cid, 1);
				if (!ControlUtils.isEmptyList(controls)) {
					int size = controls.size();
					LogUtils.logError(TAG, "codes:" + codes + "  size:" + size);
					for (int i = 0; i < size; i++) {
						RemoteControl control = controls.get(i);
						seRemoteControltParmsAndInsertSQL(control, codes);
					}
					// UPDATE follows the insertion of every fetched remote; an empty result or any
					// exception posts ERROR instead, so the progress state is cleared either way.
					mHandler.sendEmptyMessage(UPDATE);
				} else {
					mHandler.sendEmptyMessage(ERROR);
				}
			} catch (Exception e) {
				LogUtils.logError(TAG, "e:" + e);
				mHandler.sendEmptyMessage(ERROR);
			}

		}

	};

	/**
	 * Top ad strip clicks, using the same scheme-swap-or-web-view choice as the centre ad, with
	 * position indexing mAdssTop.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Ads ads = mAdssTop.get(position);
			String url = ads.getLinkurl();
			String title = ads.getTitle();
			LogUtils.logError(TAG, "url:" + url);
			if (UiUtility.isTaobaoUrl(url) && ControlUtils.isPackageInstalled(mActivity, "com.taobao.taobao")) {
				LogUtils.logError("Taobao", "have taobao");
				String temUrl = url.split("://")[0];
				String newUrl = "taobao" + url.substring(temUrl.length());
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
				mActivity.startActivity(it);
			} else {
				Intent intent = new Intent(mActivity, JDAdsWebViewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(WebViewActivity.HIDE_HEADER, title);
				intent.putExtra(JDAdsWebViewActivity.URL_PARAM, url);
				mActivity.startActivity(intent);
			}
		}
	};

}
