/*
 * Builds and shows a centred popup with the app version, release date, an about text and two image
 * links. The window is created on the first ShowAboutPopWindow call and reused afterwards, sized
 * from the screen's short side and density that the constructor measures. A tap on the update text
 * asks for storage write permission and then starts an update check, each image link opens
 * WebViewActivity when the finger lifts, and a tap anywhere on the content dismisses the window.
 */
package com.alraren.control.controls;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.alraren.control.ApiUrls;
import com.alraren.control.R;
import com.alraren.control.ctrl.ui.act.WebViewActivity;
import com.alraren.control.data.AccountRepository;
import com.alraren.control.service.impl.UserServiceImpl2;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ProgressDialogHelper;
import com.alraren.control.update.UpdateManager;
import com.alraren.control.util.AppPrefs;

public class AboutPopWindow {
	private Activity mActivity;
	private PopupWindow abortWindow;
	private int width;
	float density;
	private AccountRepository userService;
	private ProgressDialogHelper dialogUtils;


	public AboutPopWindow(Activity activity) {
		mActivity = activity;
		width = this.getScreenWidth(activity);
		density = activity.getResources().getDisplayMetrics().density;
		LogUtils.logError("wave","screen Width:"+width+"  density:"+density);
		userService = new UserServiceImpl2(activity);
		dialogUtils = new ProgressDialogHelper(activity,activity.getResources().getString(R.string.checking_for_updated));
	}

	public void ShowAboutPopWindow(View view) {

		if (null == abortWindow) {
			View abort_control = View.inflate(mActivity,
					R.layout.update_yaokan, null);
			TextView version_code = (TextView) abort_control
					.findViewById(R.id.yaokan_version);
			ImageView standand_abort = (ImageView) abort_control
					.findViewById(R.id.standand_abort);
			ImageView customize_abort = (ImageView) abort_control
					.findViewById(R.id.customize_abort);

			TextView update_tv = (TextView) abort_control
					.findViewById(R.id.check_for_updates_tv);
			// A label is appended to the version line only when ApiUrls.host equals the test host.
			String debugflag = "";
			if("city.remote-control.example".equals(ApiUrls.host)){
				debugflag = "测试版    ";
			}
			String version = ControlUtils.getVersionInfo(mActivity)+ "";
			String date = mActivity.getString(R.string.app_release_time);
			String header_version = "V " + version;
			version_code.setText(header_version+" "+date+" "+debugflag);
			TextView app_abort = (TextView) abort_control
					.findViewById(R.id.app_abort);
			// The stored about text replaces the layout's default only when it is non-empty.
			String abort = AppPrefs.getAppAbort(mActivity);
			if (!ControlUtils.isEmptyString(abort)) {
				app_abort.setText(abort);
			}
			ImageView icon = (ImageView) abort_control.findViewById(R.id.icon);
	        
	        // width is in pixels, so width/density is the short side in dp; from 599 dp up it is
	        // cut to five sixths. Example: 1600 px at density 2.0 is 800 dp, giving 1333 px and a
	        // 1184 by 1866 px popup, while 1080 px at density 3.0 (360 dp) stays 1080 and gets 960
	        // by 1512. This runs only inside the null check, so the cut happens once.
	        if(width/density >=599) {
	        	width = width*5/6;
	        }
			abortWindow = new PopupWindow(abort_control, width * 8 / 9,
					width * 14 / 10);
			abortWindow.setFocusable(true);
			abortWindow.setBackgroundDrawable(mActivity.getResources()
					.getDrawable(R.drawable.bg_popup_window));
			update_tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActionLogManager.logAction(PageNames.settingPage, "m_setting_version", "");
					
					// The update check runs only after the permission is granted; a denial does
					// nothing.
					PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mActivity, new String[]{
					        Manifest.permission.WRITE_EXTERNAL_STORAGE
					}, new PermissionsResultAction() {
					        @Override
					        public void onGranted() {
								UpdateManager.getInstance(mActivity).checkUpdate();						        
					        }

					        @Override
					        public void onDenied(String permission) {
					        }
					});
				}
			});

			// Together with the background drawable set above, this lets a touch outside the popup
			// close it.
			abortWindow.setOutsideTouchable(true);
			if (!ControlUtils.isNull(standand_abort)) {
				standand_abort.setOnTouchListener(onTouchListener);
			}
			if (!ControlUtils.isNull(customize_abort)) {
				customize_abort.setOnTouchListener(onTouchListener);
			}
			abort_control.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					abortWindow.dismiss();
				}
			});
		}
		LogUtils.logInfo("wave", "move x" + (view.getWidth()/2-width/6)+"parent width:"+view.getWidth()+"screen Width:"+width+"  density:"+density);
		abortWindow.showAtLocation(view, Gravity.CENTER, 0, 5);
	}


	/**
	 * Returns the smaller of the display's width and height, so the result is the same in portrait
	 * and landscape.
	 */
	private int getScreenWidth(Activity context) {
		int w_screen = context.getWindowManager().getDefaultDisplay()
				.getWidth();
		int h_screen = context.getWindowManager().getDefaultDisplay()
				.getHeight();
		return w_screen <= h_screen ? w_screen : h_screen;
	}

	/**
	 * Shared by both image links: on ACTION_UP the view id picks the page to open. Returning true
	 * consumes every touch event, so these views receive no click events.
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View p1, MotionEvent p2) {
			String url = "";
		    if(MotionEvent.ACTION_UP == p2.getAction()) {
		    	switch(p1.getId()) {
        case R.id.standand_abort:
        	url = "http://www.company.example";
        	break;
        case R.id.customize_abort:
        	url = "http://www.partner.example";
        	break;
			}
			Intent taobao = new Intent(mActivity, WebViewActivity.class);
			taobao.putExtra(WebViewActivity.URL_PARAM, url);
			mActivity.startActivity(taobao);
		    }
		    return true;
		}

	};

}
