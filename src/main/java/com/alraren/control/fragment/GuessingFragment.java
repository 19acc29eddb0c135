/*
 * Shows a web page inside a tab, using the host activity, title view, container and share button
 * inherited from TabFragment. onActivityCreated inflates a CustWebView into the container and
 * hands its WebView to a ProgramWebView. It then registers this fragment as the JsBridge callback
 * and loads the page. The page talks back through callJsObject: "show" reveals the share button
 * and stores share details, an empty key hides the button, and "open" launches JDGuessingActivity
 * with a URL. The page reloads when the USER_EXIT broadcast arrives, and on resume when a callback
 * URL is stored and the user is logged in.
 */
package com.alraren.control.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alraren.control.R;
import com.alraren.control.activity.JDGuessingActivity;
import com.alraren.control.activity.JDShareActivity;
import com.alraren.control.ctrl.ui.widget.CustWebView;
import com.alraren.control.cache.ImageDownloader;
import com.alraren.control.cache.StorageCache;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.AppUtils;
import com.alraren.control.entities.ShareObject;
import com.alraren.control.web.ProgramWebView;
import com.alraren.control.web.JsBridge;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.PageNames;

public class GuessingFragment extends TabFragment implements JsBridge.Callback{
	
    
	private String TAG = "GuessingFragment";
	/**
	 * Cleared to an empty string on every pause.
	 */
	public static String BACK_FIRST_URL="";
	public static String USER_EXIT ="com.alraren.control.user_exit";
	
	private UpdateBroadcastReceiver updateReceiver;
	private WebView mWebView;
	private ProgramWebView guessingWebView;
	private String shortUrl,shareSubject,shareContent,imageUrl;

	/**
	 * Switches share button visibility on the handler's thread: 1 shows it, 2 hides it, and other
	 * codes are ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				shareButton.setVisibility(View.VISIBLE);
				break;
			case 2:
				shareButton.setVisibility(View.INVISIBLE);
				break;
			}
		}
	};

	public WebView getmWebView() {
		return mWebView;
	}
	
	public Handler getmHandler() {
		return mHandler;
	}

	
	public ProgramWebView getGuessingWebView() {
		return guessingWebView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Built with the application context, so the ProgramWebView does not hold on to the
		// activity.
		guessingWebView =  new ProgramWebView(activity.getApplicationContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		updateReceiver = new UpdateBroadcastReceiver();
		// 注册广播接收器
		mActivity.registerReceiver(updateReceiver, new IntentFilter(USER_EXIT));
		// 设置顶部标题
		mTextViewNavigationCenter.setVisibility(View.VISIBLE);
		mTextViewNavigationCenter.setText(R.string.interact);
		
		// With attach set, inflate returns the container itself, so findViewById searches the
		// container for the webview that was just added.
		CustWebView custWebView = (CustWebView) mActivity.getLayoutInflater().inflate(R.layout.jd_ctrl_fragment_webview, mViewpage_linear, true).findViewById(R.id.webview);
		mWebView = custWebView.getWebView();
		
		
		
		// The WebView is handed over and configured before anything is loaded into it.
		guessingWebView.setWebView(mWebView);
		guessingWebView.configureWebView();
		guessingWebView.loadProgram(null,null);
		guessingWebView.getJsBridge().setCallback(this);
		guessingWebView.loadUrl();
		
		shareButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			    // Stores the share URL with "false" appended as the callback URL before leaving
			    // for the share screen.
			    AppPrefs.saveCallbackUrl( mActivity, shortUrl + "false");
				ActionLogManager.logAction(PageNames.guessPage, "m_guess_share", "" + shortUrl);
				// 分享跳转到分享页面
				Intent intent = new Intent(mActivity, JDShareActivity.class);
				// CLEAR_TOP reuses an existing share activity in the task and finishes the
				// activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				ShareObject shareObject = new ShareObject();
				shareObject.setTitle(shareSubject);
				shareObject.setContent(shareContent);
				shareObject.setUrl(shortUrl);
				shareObject.setImgUrl(imageUrl);
				
				LogUtils.logInfo(TAG, "shareObject:" + shareObject);
				intent.putExtra(JDShareActivity.SHARE_OBJECT, shareObject);
				mActivity.startActivity(intent);
				
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only when a receiver was created, so a fragment destroyed before
		// onActivityCreated does not unregister one that was never registered.
		if(!ControlUtils.isNull(updateReceiver)){
			mActivity.unregisterReceiver(updateReceiver);
		}
	}

	class UpdateBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent arg1) {
			// Any USER_EXIT broadcast reloads the page in the same way as the first load.
			guessingWebView.loadProgram(null,null);
			guessingWebView.loadUrl();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtils.logInfo (TAG, "onResume()");
		
		// Reloads only when a callback URL is stored and the user is logged in.
		if(!ControlUtils.isEmptyString(guessingWebView.getCallbackUrl()) ){
			if(AppUtils.isLoggedIn(mActivity)) {
				LogUtils.logInfo("wave", "guessingWebview: url" + guessingWebView.getCallbackUrl());
				guessingWebView.loadProgram(null, null);
				guessingWebView.loadUrl();
			}
		}
	}
	
	@Override
	public void onPause() {
		BACK_FIRST_URL= "";
		super.onPause();
	}

	@Override
	public void callJsObject(String key, String jsonOptions) {
		LogUtils.logInfo("wave", " key:" + key + " value:" + jsonOptions);
		// An empty key hides the share button, "setReturnUrl" does nothing, and unknown keys are
		// ignored.
		if(ControlUtils.isEmptyString(key)){
			mHandler.sendEmptyMessage(2);
		}else if ("show".equals(key)) {
			mHandler.sendEmptyMessage(1);
			if(!ControlUtils.isEmptyString(jsonOptions)){
				// The four share fields are read from the JSON options under title, content, url
				// and img, and are used later by the share button.
				shareSubject = ControlUtils.getJsonString(jsonOptions,"title");
				shareContent = ControlUtils.getJsonString(jsonOptions,"content");
				shortUrl = ControlUtils.getJsonString(jsonOptions,"url");
				imageUrl = ControlUtils.getJsonString(jsonOptions,"img");
				
				if(!ControlUtils.isEmptyString(imageUrl)){
					
					// Downloads into the Face cache directory; the bitmap is not used here. The
					// run method uses the imageUrl value captured when the thread is created.
					final String downloadUrl = imageUrl;
					new Thread(){
						public void run() {
							ImageDownloader downloader = new ImageDownloader(
									StorageCache.DirType.Face);
							downloader.downloadBitmap(downloadUrl);
						};
					}.start();
				}
			}
			
			
		}else if("setReturnUrl".equals(key)){
			
		} else if ("open".equals(key)){
			// Without options nothing opens; otherwise the url field goes to a new activity with
			// topShow set to true.
			if(!ControlUtils.isEmptyString(jsonOptions)){
				Intent intent = new Intent(mActivity, JDGuessingActivity.class);
				String url = ControlUtils.getJsonString(jsonOptions,"url");
				ActionLogManager.logAction(PageNames.guessPage, "m_guess_item", url);
				
				intent.putExtra("topShow", true);
				intent.putExtra("url", url);
				startActivity(intent);
				
			}
			
		}
	
	}
}
