/*
 * Shows the launch screen, kicks off background setup, then sends the user to the home screen or
 * to a first-run guide. onCreate starts worker threads that preload remote-control data, ads and
 * the startup image, and, for standard version 30, column info. Every thread reports back through
 * mHandler, which runs on the main thread and owns all UI changes and navigation. Whether the
 * guide, a countdown, a plain delay or the column-info result triggers the move home depends on
 * the stored guide version, the internal-channel flag and AppConfig2.standardVersion. Tapping the
 * ad background can open the first startup image's link instead.
 */
package com.alraren.control.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.alraren.control.AppConfig2;
import com.alraren.control.JdshApplication;
import com.alraren.control.R;
import com.alraren.control.controls.viewPage.GuideViewPager;
import com.alraren.control.ctrl.adscache.AdsStore;
import com.alraren.control.ctrl.adscache.ModuleNavUtils;
import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.ctrl.impl.ControlApi;
import com.alraren.control.ctrl.impl.ControlApiClient;
import com.alraren.control.ctrl.impl.SdkManager;
import com.alraren.control.ctrl.model.Ads;
import com.alraren.control.ctrl.model.AppParams;
import com.alraren.control.ctrl.model.ModelParams;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.entities.ActivityHolder;
import com.alraren.control.entities.ColumnInfo;
import com.alraren.control.entities.ProgramImage;
import com.alraren.control.entities.ViewState;
import com.alraren.control.service.impl.ProgramDetailsServiceImpl;
import com.alraren.control.services.WeiboAuthHelper;
import com.alraren.control.services.WeixinLoginHelper;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ProgressDialogHelper;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.AppUtils;
import com.alraren.control.util.ImageHelper;
import com.alraren.control.util.PreferenceStore;
import com.alraren.control.util.StartupImageSync;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;

/**
 * 入口后的开机画面
 */
public class SplashActivity extends Activity {

	/**
	 * Message codes 1 to 3 are sent only by LanmuInfoThread; they share mHandler with the public
	 * codes 4 to 10, so all values must stay distinct.
	 */
	private final int DOWNLOAD_LANMU_INFO = 1;
	private final int DATA_EMPTY = 2;
	private final int NETNOTWORK = 3;

	/**
	 * Handled as the guide's finish signal; mHandler is handed to the guide pager and the auth
	 * helper, so they can post to it.
	 */
	public static final int GUIDE_VERSION = 4;
	// 启动延时时间
	private int SPLASH_DISPLAY_LENGHT = 3000;
	public String TAG = SplashActivity.class.getSimpleName();
	private ImageView splashImageView;
	private ImageView bgSplash;
	/**
	 * Carries this activity and, once loaded, the column info; every AppUtils.forwardToHome call
	 * takes it.
	 */
	private ActivityHolder splashInfo;
	/**
	 * Becomes true on the first GUIDE_VERSION message, so the guide version is saved and
	 * authorization is tried at most once.
	 */
	private boolean isGuideEntered = false;
	private JdshApplication mSuncamApplication = null;
	private boolean homeGuide = false;
	private ColumnInfo mLanmuInfo;
	private CheckBox attentionApp;
	private Button timerBtn;
	private WeiboAuthHelper attentionAuth;
	/**
	 * Countdown length in whole seconds; it is only set on the countdown path.
	 */
	private int timer = 0;
	private ProgressDialogHelper dialogUtils;
	public static final int START_GUIDE = 5;
	public static final int SET_BACK = 6;
	public static final int FORWARD_MAINPAGE = 7;
	public static final int SHOW_PROGRESS = 8;
	public static final int HIDE_PROGRESS = 9;
	public static final int TIMER = 10;
	private ControlApi mYkanCtrlImpl;
	private SsoHandler ssoHandler;
	/**
	 * Kept only so onDestroy can recycle the decoded startup image.
	 */
	private Bitmap bitmap;
	/**
	 * True for internal channels, which skip both the guide and the downloaded ad image.
	 */
	private boolean interCtrl = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		Log.d(TAG, "onCreate()");
		// The SDK is initialized before the API client on the next line is built and before
		// DownLoadThread uses it.
		SdkManager.initSdk(getApplicationContext());
		mYkanCtrlImpl = new ControlApiClient(this);
		splashInfo = new ActivityHolder();
		splashInfo.setActivity(this);

		splashImageView = (ImageView) findViewById(R.id.splash);
		bgSplash = (ImageView) findViewById(R.id.bg_splash);
		timerBtn = (Button) findViewById(R.id.timer_btn);
		attentionApp = (CheckBox) findViewById(R.id.attention_app);

		mSuncamApplication = (JdshApplication) this.getApplication();
		attentionAuth = new WeiboAuthHelper(this, mHandler, 1);
		dialogUtils = new ProgressDialogHelper(this, "正在加载...");
		// Both threads run for every launch path, in parallel with the splash delay; nothing waits
		// for them to finish.
		new DownLoadThread().start();
		new ADSThread(getApplicationContext()).start();

		interCtrl = ControlUtils.isEnctrlChannel(this.getApplicationContext());// 是否内部渠道

		if (AppConfig2.shortSplashAppUids.contains(ControlUtils
				.getAppUid(this))) {
			SPLASH_DISPLAY_LENGHT = 3000;
		}
		int versionCode = AppPrefs.getStartGuide(this);
		// 新版本
		if (UiUtility.getVersionCode(this) > versionCode) {
			homeGuide = true;
		}
		// 内部渠道直接跳过引导页
		if (interCtrl) {
			homeGuide = false;
		}
		if (AppConfig2.standardVersion == 30) {
			new LanmuInfoThread().start();
		}
		// Guide path: the background is set when START_GUIDE fires, because that case falls
		// through to SET_BACK. No timer-based forward is scheduled, so only GUIDE_VERSION leaves
		// the screen.
		if (homeGuide) {
			timerBtn.setVisibility(View.GONE);
			mHandler.sendEmptyMessageDelayed(START_GUIDE, SPLASH_DISPLAY_LENGHT);
		} else {
			mHandler.sendEmptyMessage(SET_BACK);
			LogUtils.logInfo(TAG, "version:" + AppConfig2.standardVersion);
			// 为30时在栏目信息加载后进入首页
			if (AppConfig2.standardVersion != 30) {
				// Standard version 20 forwards after the delay without showing the countdown button.
				if (AppConfig2.standardVersion == 20) {
					mHandler.sendEmptyMessageDelayed(FORWARD_MAINPAGE,
							SPLASH_DISPLAY_LENGHT);
				} else {
					timerBtn.setVisibility(View.VISIBLE);

					// With a 3000 ms delay the button starts at 3, and TimerThread counts it down
					// to 0 as FORWARD_MAINPAGE fires.
					timer = SPLASH_DISPLAY_LENGHT / 1000;
					timerBtn.setText(timer + getResources()
							.getString(R.string.step_time));
					new TimerThread().start();
					mHandler.sendEmptyMessageDelayed(FORWARD_MAINPAGE,
							SPLASH_DISPLAY_LENGHT);
				}
			}
		}

		ActionLogManager.logAction(PageNames.appPage, "app_start", "启动");

		timerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The pending delayed forward is removed first, so skipping does not call
				// forwardToHome twice.
				mHandler.removeMessages(FORWARD_MAINPAGE);
				mHandler.sendEmptyMessageDelayed(FORWARD_MAINPAGE, 0);
			}
		});

		// 设置广告背景界面点击事件
		bgSplash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Ad links are ignored while the guide is showing, because the guide controls
				// navigation then.
				if (!homeGuide) {
					Context context = getApplicationContext();
					String imgJson = AppPrefs.getStringPref(context,
							AppPrefs.startingImageJsonKey);
					if (!ControlUtils.isEmptyString(imgJson)) {
						List<ProgramImage> images = JsonUtils
								.fromJson(
										imgJson,
										new TypeToken<List<ProgramImage>>() {
										}.getType());
						if (!ControlUtils.isEmptyList(images)) {
							// Only the first image in the stored list is used for the link.
							String jumpurl = images.get(0).getLink();
							if (!ControlUtils.isEmptyString(jumpurl)) {
								ViewState state = new ViewState();
								state.setPlaying(true);
								state.setLocked(true);
								state.setTitle(jumpurl);
								WeixinLoginHelper helper = WeixinLoginHelper
										.getInstance(SplashActivity.this);
								helper.setRedirectInfo(state);
								Intent intent = new Intent();
								// The scheduled forward is cancelled, so the splash does not jump
								// home while the link is open.
								mHandler.removeMessages(FORWARD_MAINPAGE);
								if (UiUtility.isTaobaoUrl(jumpurl)
										&& ControlUtils.isPackageInstalled(
												SplashActivity.this,
												"com.taobao.taobao")) {
									LogUtils.logError("Taobao", "have taobao");
									String merchantProto = jumpurl.split("://")[0];
									String newJumpUrl = "taobao"
											+ jumpurl.substring(merchantProto.length());
									intent.setAction(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(newJumpUrl));
									// The request code FORWARD_MAINPAGE makes onActivityResult go
									// home once the user returns.
									startActivityForResult(intent,
											FORWARD_MAINPAGE);
								} else {
									// Otherwise the link opens in an in-app page and the splash
									// finishes, so no forward to home happens from here.
									intent.setClass(SplashActivity.this,
											JDGuessingActivity.class);
									intent.putExtra("splashAct", true);
									intent.putExtra("topShow", true);
									intent.putExtra("url", jumpurl);
									startActivity(intent);
									finish();
								}
							}
						}
					}
				}
			}
		});
	}

	class TimerThread extends Thread {

		@Override
		public void run() {
			super.run();
			int tempTimer = timer;
			// Posts timer+1 messages at once, each delayed. With timer 3: delay 3000 shows 3, 2000
			// shows 2, 1000 shows 1, and 0 shows 0, giving a countdown from 3 to 0.
			while (tempTimer >= 0) {
				Message message = mHandler.obtainMessage();
				message.what = TIMER;
				message.arg1 = timer - tempTimer;
				mHandler.sendMessageDelayed(message, tempTimer * 1000);
				tempTimer--;
			}
		}

	}

	class DownLoadThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Runs off the main thread, because the remote-control setup makes blocking API calls.
			initRemoteControlData();
		}
	}

	/**
	 * 初始化遥控数据
	 */
	private void initRemoteControlData() {
		Log.d(TAG, "isFisrtApplication 1 :" + mSuncamApplication.isFirstLaunch);
		// Remote data is set up only while isFirstLaunch is true. Afterwards isFirstLaunch is read
		// again from the stored first-launch flag.
		if (!mSuncamApplication.isFirstLaunch) {
			return;
		}
		LogUtils.logDebug(TAG, "isFisrtApplication 2 :"
				+ mSuncamApplication.isFirstLaunch);
		// Then downLoadLight runs, and any exception inside it is logged and swallowed. The flag
		// below is therefore refreshed even if the download fails.
		ControlUtils.warmUpServices(SplashActivity.this);
		downLoadLight();
		mSuncamApplication.isFirstLaunch = AppPrefs.isFirstLaunch(this);
	}

	/**
	 * Created during construction on the main thread, so it is bound to the main looper and every
	 * case may touch views safely.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case DOWNLOAD_LANMU_INFO:
				mLanmuInfo = (ColumnInfo) msg.obj;
				splashInfo.setPlayer(mLanmuInfo);
				// During the guide, the column info is only stored in splashInfo; the guide's own
				// finish leads home later.
				if (!homeGuide) {
					// 进入首页
					AppUtils.forwardToHome(splashInfo);
				}
				break;
			// A failed or empty load still goes home, after a toast, so the version-30 flow cannot
			// get stuck on the splash.
			case DATA_EMPTY:
				UiUtility.showToastResource(SplashActivity.this,
						R.string.fail_to_get_lanmu_info);
				if (!homeGuide) {
					AppUtils.forwardToHome(splashInfo);
				}
				break;
			case NETNOTWORK:
				UiUtility.showToastResource(SplashActivity.this,
						R.string.newwork_is_ok);
				if (!homeGuide) {
					AppUtils.forwardToHome(splashInfo);
				}
				break;
			case GUIDE_VERSION:
				if (!isGuideEntered) {
					isGuideEntered = true;
					AppPrefs.saveStartGuide(SplashActivity.this,
							UiUtility.getVersionCode(SplashActivity.this));
					// The checkbox asks for authorization. If an authorization is already running,
					// the code goes home instead of starting another one.
					if (attentionApp.isChecked()) {
						ActionLogManager.logAction(PageNames.appPage, "app_binding", "选择");
						if (!attentionAuth.isAuthorizing()) {
							attentionAuth.startAuthorize();
						} else {
							AppUtils.forwardToHome(splashInfo);
						}
					} else {
						ActionLogManager.logAction(PageNames.appPage, "app_binding", "取消");
						// 进入首页
						AppUtils.forwardToHome(splashInfo);
					}
				} else {
					// Later GUIDE_VERSION messages only go home if the box is now unchecked. With
					// the box checked, the authorization result is left to drive the next step.
					if (!attentionApp.isChecked()) {
						ActionLogManager.logAction(PageNames.appPage, "app_binding", "取消");
						// 进入首页
						AppUtils.forwardToHome(splashInfo);
					}
				}
				break;
			case START_GUIDE:
				// No break here: it falls through so the background is also set after the guide is
				// created.
				new GuideViewPager(SplashActivity.this, this);
				// 继续设置背景
			case SET_BACK:
				setBackGround();
				break;
			case FORWARD_MAINPAGE:
				// Closes any progress dialog before leaving, so it does not outlive the splash.
				dialogUtils.sendState(-1);// 停止进度条
				// 进入首页
				AppUtils.forwardToHome(splashInfo);
				break;
			case SHOW_PROGRESS:
				dialogUtils.sendState(1);// 开启进度条
				break;
			case HIDE_PROGRESS:
				dialogUtils.sendState(-1);// 停止进度条
				break;
			case TIMER:

				// arg1 is the remaining seconds computed in TimerThread.
				timerBtn
						.setText(msg.arg1
								+ getResources().getString(R.string.step_time));

				break;
			default:
				break;
			}
		}
	};

	public void setBackGround() {
		// 内部渠道不显示广告
		if (interCtrl) {
			Bitmap b = ImageHelper.decodeRawBitmap(getApplicationContext(), R.drawable.splash);
			splashImageView.setImageBitmap(b);
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(200);
			splashImageView.startAnimation(animation);
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			display.getMetrics(dm);
			// The height-to-width ratio, for example 1920/1080 ≈ 1.78, is only logged. CENTER_CROP
			// below fills the screen whatever the image's ratio.
			float screenProp = (float) dm.heightPixels / dm.widthPixels;
			try {
				String bitmapPath = getBitmapPath();
				File file = new File(bitmapPath);
				// A missing or zero-length file falls back to the bundled splash drawable with the
				// background at full alpha.
				if (ControlUtils.isNull(file) || !file.exists()
						|| (file.length() <= 0)) {
					// setImageAlpha exists from API 16, so older devices keep the default alpha.
					if (Build.VERSION.SDK_INT > 15) {
						bgSplash.setImageAlpha(255);
					}
					Bitmap b = ImageHelper.decodeRawBitmap(
							getApplicationContext(), R.drawable.splash);
					splashImageView.setImageBitmap(b);
				} else {
					if (Build.VERSION.SDK_INT > 15) {
						// The background is made transparent, so the downloaded image and the logo
						// show over it.
						bgSplash.setImageAlpha(0);
					}
					FileInputStream fis = new FileInputStream(file);
					// The stream is closed even if decoding throws; the outer catch then shows the
					// bundled drawable.
					try {
						bitmap = new BitmapDrawable(fis).getBitmap();
					} finally {
						fis.close();
					}
					float imgProp = (float) bitmap.getHeight()
							/ bitmap.getWidth();
					LogUtils.logInfo("xyl", "屏幕高宽比为：" + screenProp);
					LogUtils.logInfo("xyl", "图片高宽比为：" + imgProp);
					splashImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					splashImageView.setImageBitmap(bitmap);
					ImageView ctrlLogo = (ImageView) findViewById(R.id.ctrl_logo);
					ctrlLogo.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				LogUtils.logDebug(TAG, e.getMessage() + "");
				if (Build.VERSION.SDK_INT > 15) {
					bgSplash.setImageAlpha(255);
				}
				Bitmap b = ImageHelper.decodeRawBitmap(
						getApplicationContext(), R.drawable.splash);
				splashImageView.setImageBitmap(b);
			}
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(200);
			splashImageView.startAnimation(animation);
		}

	}

	/**
	 * Creates the app files directory if needed and returns a fixed file name in it. setBackGround
	 * reads the startup image from this file.
	 */
	private String getBitmapPath() {
		String filePath = getFilesDir().getAbsolutePath();
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return filePath + File.separator
				+ "suncam_starting" + ".png";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending forwards and timer updates, so none fire after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
				System.gc();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.logDebug(TAG, "onResume 0");
		ControlUtils.onResumeAnalytics(this);
	}

	@Override
	protected void onPause() {
		ControlUtils.onPauseAnalytics(this);
		super.onPause();
	}

	class LanmuInfoThread extends Thread {
		@Override
		public void run() {
			super.run();
			// The network is checked first. Without it NETNOTWORK is posted, which still goes home
			// unless the guide is showing.
			boolean netWorkAvailable = ControlUtils
					.isNetworkConnected(SplashActivity.this);
			if (netWorkAvailable) {
				try {
					ProgramDetailsServiceImpl lanmuSer = new ProgramDetailsServiceImpl(
							SplashActivity.this);
					ColumnInfo entity = lanmuSer
							.getPlayProgramInfo(AppConfig2.lanmuId);
					// A null result and an exception are both reported as DATA_EMPTY.
					if (!ControlUtils.isNull(entity)) {
						Message msg = mHandler.obtainMessage();
						msg.what = DOWNLOAD_LANMU_INFO;
						msg.obj = entity;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(DATA_EMPTY);
					}

				} catch (Exception e) {
					mHandler.sendEmptyMessage(DATA_EMPTY);
				}
			} else {
				mHandler.sendEmptyMessage(NETNOTWORK);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Passed on first, so the auth helper sees every result, including the one for the link
		// request code.
		if (attentionAuth != null) {
			attentionAuth.onActivityResult(requestCode, resultCode, data);
		}
		
		switch (requestCode) {
		// Returning from the link opened by the background tap sends the user home at once.
		case FORWARD_MAINPAGE:
			mHandler.sendEmptyMessageDelayed(FORWARD_MAINPAGE, 0);
			break;

		default:
			break;
		}
	}

	/**
	 * 下载遥控
	 */
	public void downLoadLight() {
		try {
			LogUtils.logError(TAG, "downLoadLight start");
			RemoteControlManager remoteControlManager = new RemoteControlManager(
					this);
			// A fixed remote-control id and type are fetched and then renamed and set to audio
			// connection before being registered.
			String rcId = "20150528light1";
			int rcSBType = 1;
			RemoteControl rc = mYkanCtrlImpl.getRemoteControl(rcId, rcSBType);
			rc.setRcName("奇点遥控");
			rc.setRcNameCH(rc.getRcName());
			// The stored name becomes the fixed name plus the model string, while the Chinese name
			// keeps the fixed name alone.
			rc.setRcName(rc.getRcName() + RemoteControlUtil.getModel(rc));
			rc.setRcSBType("8");
			rc.setSource("Y");
			rc.setConnType("audio");
			rc.setIntervalTime(DeviceDriverManager.instanceDriverManager()
					.getIntervalTimeByConnectType("audio"));
			rc.setDeviceAddr(PreferenceStore.getString(this,
					"conn_device_addr"));
			// The id returned by addRemoteControl is the one saved and downloaded, not the fixed
			// id used for the fetch.
			RemoteControl newRC = remoteControlManager.addRemoteControl(rc, "",
					true);
			// 保存当前遥控到缓存
			PreferenceStore.saveDeviceId(newRC.getRcId(), this);
			// 下载遥控器
			rcId = newRC.getRcId();
			if (!ControlUtils.isEmptyString(rcId)) {
				RemoteControlUtil.downLoadRemoteControlData(newRC, rcId, this);
			}
			// 获取品牌信息
			String cacheKey = ModuleNavUtils.buildRemoteCacheKey(newRC);
			AppParams appParams = SdkManager.getInstance().getAppParams();
			HashMap<String, List<ModelParams>> maps = mYkanCtrlImpl
					.getModelParams(appParams.getAppId(), cacheKey);
			// Models are saved only when the API returned a non-empty map, and only those
			// filterSupportedModels keeps.
			if (!ControlUtils.isEmptyMap(maps)) {
				List<ModelParams> models = ModuleNavUtils.getModelsByKey(
						cacheKey, maps);
				List<ModelParams> supportedParamsList = ModuleNavUtils
						.filterSupportedModels(this, models);
				ModuleNavUtils.saveModels(this, cacheKey, supportedParamsList);
			}
			LogUtils.logError(TAG, "downLoadLight end");
		} catch (Exception e) {
			LogUtils.logError(TAG, "error:" + e.getMessage());
		}
	}

	class ADSThread extends Thread {
		private Context ctx;

		public ADSThread(Context ctx) {
			this.ctx = ctx;
		}

		@Override
		public void run() {
			super.run();
			try {
				AdsStore store = new AdsStore(ctx);
				// Ads for the four listed positions are requested in one call and stored together
				// as a single JSON file.
				String position = "1,2,3,4";
				ControlApiClient controlApi = new ControlApiClient(ctx);
				HashMap<String, List<Ads>> mAdsMap = controlApi
						.getAds(position);
				LogUtils.logError(TAG, "mAdsMap:" + mAdsMap);
				String json = JsonUtils.toJsonWithType(mAdsMap,
						new TypeToken<HashMap<String, List<Ads>>>() {
						}.getType());
				store.writeAdsFile(json);
				// Runs only if the ad steps above succeed, because any exception skips the rest of
				// run().
				new StartupImageSync(ctx).syncStartupImage();
			} catch (Exception e) {
				LogUtils.logError(TAG, "ADSThread error:" + e.getMessage());
			}
		}
	}
}
