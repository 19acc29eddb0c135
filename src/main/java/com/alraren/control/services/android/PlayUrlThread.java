/*
 * Finds a playable URL for a video off the main thread and opens the matching player screen. The
 * constructor shows a progress dialog that cannot be dismissed by touching outside. run asks the
 * repository for a PlayUrl and posts 2016 with the resolved URL, or 2015 with the fallback URL
 * when none comes back or an ApiException occurs. The handler closes the dialog and starts the
 * native player or the web player.
 */
package com.alraren.control.services.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alraren.control.activity.JDMediaPlayWebActivity;
import com.alraren.control.activity.JDMediaPlayerActivity;
import com.alraren.control.data.DeviceRepository;
import com.alraren.control.service.impl.ShowDetailsServiceImpl;
import com.alraren.control.entities.PlayUrl;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.UiUtility;

public class PlayUrlThread extends Thread{
	String fallbackUrl;
	int videoId;
	boolean entry;
	Context context;
	DeviceRepository loader;
	String programName;
	String episodes;
	int source;
	private Dialog loadingDialog;
	/**
	 * Must be constructed on the UI thread: it shows a dialog, and the handler field is created
	 * during construction, so it is bound to the constructing thread's Looper.
	 */
	public PlayUrlThread(Context context,String fallbackUrl, 
		int vid, boolean entry, String programName, String episodes, int source) {
	this.fallbackUrl = fallbackUrl;
	this.videoId = vid;
	this.entry = entry;
	this.context = context;
	this.programName = programName;
	this.episodes = episodes;
	this.source = source;
	this.loader = new ShowDetailsServiceImpl(context);
	this.loadingDialog = UiUtility.createProgressDialog(context, "正在加载...");
	loadingDialog.setCanceledOnTouchOutside(false);
		// 显示ProgressDialog
	loadingDialog.show();
	}
	@Override
	public void run() {
		super.run();
		try {
			// A null PlayUrl or an empty URL string both lead to web playback of fallbackUrl.
			PlayUrl playUrl = loader.getPlayUrl(fallbackUrl, videoId, source);
				// 2016: 播放器播放, 2015: 网页播放
				if(playUrl !=null && !ControlUtils.isEmptyString(playUrl.getPlayUrl())) 
					handler.sendMessage(handler.obtainMessage(2016,
							playUrl.getPlayUrl()));
				else 
					handler.sendMessage(handler.obtainMessage(2015,
								fallbackUrl));
		} catch (ApiException e) {
			// A failed lookup also falls back to the web player with the fallback URL rather than
			// reporting an error.
			handler.sendMessage(handler.obtainMessage(2015,
					fallbackUrl));
		}
	
	}
	
	
	
	/**
	 * Field initializers run before the constructor body, so this Handler is bound to the
	 * constructing thread's Looper, and activities are started and the dialog dismissed there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2016:
				// 关闭ProgressDialog
				loadingDialog.dismiss();
				String url = (String) msg.obj;
				Intent intent = new Intent(context, JDMediaPlayerActivity.class);
				intent.putExtra("url", url);
				// The native player receives both the resolved URL and the fallback URL; vid is
				// sent as a String in both branches.
				intent.putExtra("defurl",fallbackUrl);
				intent.putExtra("ENTRY",entry);
				intent.putExtra("EPISODES",episodes);
				intent.putExtra("PROGRAM_NAME",programName);
				intent.putExtra("vid",""+videoId);
				context.startActivity(intent);
				// When launched from the web player itself, that activity is finished so the new
				// player replaces it.
				if(context instanceof JDMediaPlayWebActivity) {
					((JDMediaPlayWebActivity)context).finish();
				}
				break;
			case 2015:
				// 关闭ProgressDialog
				loadingDialog.dismiss();
				String web_url = (String) msg.obj;
				Intent web_intent = new Intent(context, JDMediaPlayWebActivity.class);
				web_intent.putExtra("url", web_url);
				web_intent.putExtra("vid",""+videoId);
				web_intent.putExtra("EPISODES",episodes);
				web_intent.putExtra("PROGRAM_NAME",programName);
				context.startActivity(web_intent);
				if(context instanceof JDMediaPlayWebActivity) {
					((JDMediaPlayWebActivity)context).finish();
				}
				break;
			}
		}
	};
}
