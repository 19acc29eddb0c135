/*
 * Shows an interactive web page in a ProgramWebView whose JavaScript bridge calls back into
 * callJsObject to enable sharing, set a return URL or open another page in a new instance of this
 * activity. The intent picks the page ("url"), whether a titled header is shown ("topShow" with
 * the title under HIDE_HEADER), and what leaving does ("splashAct", "push"). A broadcast receiver,
 * registered in onCreate and removed in onDestroy, reloads the page on user exit and starts
 * sharing on an interact update. UI changes asked for by the bridge go through the handler.
 */
package com.alraren.control.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.ui.act.JDControlMainActivity;
import com.alraren.control.ctrl.ui.act.WebViewActivity;
import com.alraren.control.ctrl.ui.widget.CustWebView;
import com.alraren.control.entities.ShareObject;
import com.alraren.control.fragment.GuessingFragment;
import com.alraren.control.receiver.ProgramDetailBroadcastReceiver;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.AppUtils;
import com.alraren.control.util.PreferenceStore;
import com.alraren.control.cache.ImageDownloader;
import com.alraren.control.cache.OnImageClickListener;
import com.alraren.control.cache.StorageCache;
import com.alraren.control.web.JsBridge;
import com.alraren.control.web.ProgramWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class JDGuessingActivity extends Activity implements JsBridge.Callback,
		ProgramDetailBroadcastReceiver.ReceiveListener {
	/**
	 * Broadcast action that makes this page reload its default program.
	 */
	public static String USER_EXIT = "com.alraren.control.user_exit";
	private ProgramWebView guessingWebView;
	private RelativeLayout rl_act_top;
	private Button share;
	private WebView mWebView;
	/**
	 * Filled by a "show" call from the page; while it is null, the share button and the share
	 * broadcast do nothing.
	 */
	private ShareObject shareObject;
	private String url;
	private ProgramDetailBroadcastReceiver updateReceiver = new ProgramDetailBroadcastReceiver();
	private Activity mActivity = null;
	/**
	 * True when opened with "splashAct", which makes clickLeft restart the app instead of going
	 * home.
	 */
	private boolean splashAct;
	private String TAG = JDGuessingActivity.class.getName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jd_ctrl_fragment_webview);
		splashAct = getIntent().getBooleanExtra("splashAct", false);
		updateReceiver.setListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(USER_EXIT);
		filter.addAction("suncam.update.interact");
		// Both actions arrive in onReceive through the listener set above.
		registerReceiver(updateReceiver, filter);

		mWebView = ((CustWebView) findViewById(R.id.webview)).getWebView();
		rl_act_top = (RelativeLayout) findViewById(R.id.rl_act_top);
		rl_act_top.setBackgroundResource(R.drawable.jd_ctrl_fentai_nav_top);
		share = (Button) rl_act_top.findViewById(R.id.top_right);
		// The header, its title and the white background are only applied when "topShow" is set;
		// an empty title falls back to the interact string.
		if (getIntent().getBooleanExtra("topShow", false)) {
			rl_act_top.setVisibility(View.VISIBLE);
			TextView topCenter = (TextView) rl_act_top
					.findViewById(R.id.top_center);
			String title = getIntent().getStringExtra(
					WebViewActivity.HIDE_HEADER);
			if (!ControlUtils.isEmptyString(title)) {
				topCenter.setText(title);
			} else {
				topCenter.setText(R.string.interact);
			}
			topCenter.setTextColor(getResources().getColor(android.R.color.black));
			((RelativeLayout) rl_act_top.getParent())
					.setBackgroundResource(R.color.white);
		}
		guessingWebView = new ProgramWebView(this);
		guessingWebView.setWebView(mWebView);
		guessingWebView.configureWebView();
		guessingWebView.getJsBridge().setCallback(this);
		// Non-null only when this activity is embedded in another one; it decides the default load
		// below and whether the barcode button is added.
		mActivity = getParent();
		url = getIntent().getStringExtra("url");
		LogUtils.logInfo("xyl", "互动竞猜地址：" + url);
		// With no URL, the tagged default loads when embedded in ChannelProgramDetailsActivity and
		// the untagged one otherwise; a given URL is loaded with the tag.
		if (ControlUtils.isEmptyString(url)) {
			if (getParent() instanceof ChannelProgramDetailsActivity) {
				guessingWebView.loadProgram("tag", null);
			} else {
				guessingWebView.loadProgram(null, null);
			}
		} else {
			guessingWebView.loadProgram("tag", url);
		}
		guessingWebView.loadUrl();
		// a show on demand's details (TVOChannelProgramDetailsActivity) hold this tab too but are no IDetail
		IDetail activity = mActivity instanceof IDetail ? (IDetail) mActivity : null;
		if (!ControlUtils.isNull(activity)) {
			activity.setNavigationRightImage(R.drawable.barcode,
					new OnImageClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(JDGuessingActivity.this,
									JDCaptureActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// Started from the parent, so the scan result for request code 8 goes
							// to the parent rather than to this activity.
							mActivity.startActivityForResult(intent, 8);
						}
					});
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!ControlUtils.isNull(updateReceiver)) {
			unregisterReceiver(updateReceiver);
		}
	}

	/**
	 * Message 1 is sent before parsing, so the share button shows even when arg1 is empty; a
	 * JSONException, thrown when any of title, content, url or img is missing, then sends 3 to
	 * hide it again.
	 */
	public void callJsObject(String method, String arg1) {
		if (ControlUtils.isEmptyString(method)) {
			return;
		}
		if ("show".equals(method)) {
			handler.sendEmptyMessage(1);
			if (!ControlUtils.isEmptyString(arg1)) {
				try {
					JSONObject content = new JSONObject(arg1);
					shareObject = new ShareObject();
					shareObject.setTitle(content.getString("title"));
					shareObject.setContent(content.getString("content"));
					shareObject.setUrl(content.getString("url"));
					shareObject.setImgUrl(content.getString("img"));
					if (mActivity instanceof ChannelProgramDetailsActivity) {
						((ChannelProgramDetailsActivity) mActivity)
								.callBack(null);
					}
					final String imageUrl = content.getString("img");
					if (!ControlUtils.isEmptyString(imageUrl)) {

						// Prefetches the share image on a separate thread so the download does not
						// block the caller.
						new Thread() {
							public void run() {
								new ImageDownloader(StorageCache.DirType.Face)
										.downloadBitmap(imageUrl);
							};
						}.start();

					}

				} catch (JSONException e) {
					handler.sendEmptyMessage(3);
					LogUtils.logInfo(TAG, "error:" + e.getMessage());
				}
			}

		} else if ("setReturnUrl".equals(method)) {
			if(!ControlUtils.isEmptyString(arg1)){
				// Stored in a static field shared with GuessingFragment and cleared again in
				// onPause.
				GuessingFragment.BACK_FIRST_URL = ControlUtils.getJsonString(
						arg1, "url");
			}
			
		}else if("open".equals(method)){
			if(!ControlUtils.isEmptyString(arg1)){
				// The raw JSON goes to handler case 2, which pulls its "url" out.
				Message msg = handler.obtainMessage(2);
				msg.obj = arg1;
				handler.sendMessage(msg);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
		// Reloads the default page when a callback URL is pending and the user is logged in.
		if (!ControlUtils.isEmptyString(guessingWebView.getCallbackUrl())
				&& AppUtils.isLoggedIn(this)) {
			LogUtils.logInfo("wave",
					"guessingWebview: url" + guessingWebView.getCallbackUrl());
			guessingWebView.loadProgram(null, null);
			guessingWebView.loadUrl();
		}
		
	}

	@Override
	protected void onPause() {
		// Cleared before leaving so a return URL set by this page does not outlive it.
		GuessingFragment.BACK_FIRST_URL = "";
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}

	@Override
	public void onBackPressed() {
		// Web history is used first; only at its start does the press leave through clickLeft.
		if (guessingWebView.getWebView().canGoBack()) {
			guessingWebView.getWebView().goBack();
		} else {
			clickLeft(null); 
			super.onBackPressed();
		}

	}

	/**
	 * Created with the activity on the main thread, so its cases run there: 1 shows the share
	 * button, 2 opens the URL from the JSON in a new JDGuessingActivity with the header shown, 3
	 * hides the share button.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				share.setVisibility(View.VISIBLE);
				break;
			case 2:
				String data = (String) msg.obj;
				Intent intent = null;
				intent = new Intent(getApplicationContext(),
							JDGuessingActivity.class);
				String newUrl = ControlUtils.getJsonString(data, "url");
				ActionLogManager.logAction(PageNames.guessPage, "m_guess_item", newUrl);
				intent.putExtra("topShow", true);
				intent.putExtra("url", newUrl);
				startActivity(intent);
				break;
			case 3:
				share.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		};
	};

	protected void forHomeAct() {
		// The main control screen opens for the stored device id only when the build's
		// standard_version is not "20" and the intent carried "push".
		if (!getString(R.string.standard_version).equals("20")
				&& getIntent().getBooleanExtra("push", false)) {
			Intent intent = new Intent(this, JDControlMainActivity.class);
			intent.putExtra("rcId", PreferenceStore.getDeviceId(this));
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(USER_EXIT)) {
			guessingWebView.loadProgram(null, null);
			guessingWebView.loadUrl();
		} else if (action.equals("suncam.update.interact")) {
			boolean sharePro = intent.getBooleanExtra(
					ChannelProgramDetailsActivity.CHANNEL_PROGRAM_SHARE, false);
			// Shares only when the broadcast flag is set and a "show" call has already filled
			// shareObject.
			if (sharePro && !ControlUtils.isNull(shareObject)) {
				AppPrefs.saveCallbackUrl(this, new StringBuilder(String.valueOf(shareObject
						.getUrl())).append("false").toString());
				Intent shareIntent = new Intent(this, JDShareActivity.class);
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				shareIntent.putExtra(JDShareActivity.SHARE_OBJECT, shareObject);
				startActivity(shareIntent);
			}

		}
	}

	public void clickLeft(View view) {
		// Restarts the app or goes home first, then finishes in both cases.
		if (splashAct) {
			UiUtility.restartApp(this);
		} else {
			forHomeAct();
		}
		finish();
	}

	public void clickRight(View view) {
		if (!ControlUtils.isNull(shareObject)) {
			ActionLogManager.logAction(PageNames.guessPage, "m_guess_share", shareObject.getUrl());
			AppPrefs.saveCallbackUrl(this, new StringBuilder(String.valueOf(shareObject
					.getUrl())).append("false").toString());
			Intent intent = new Intent(this, JDShareActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(JDShareActivity.SHARE_OBJECT, shareObject);
			startActivity(intent);
		}

	}
}
