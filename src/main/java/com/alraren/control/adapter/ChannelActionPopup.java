/*
 * Shows a centred popup for one channel with two actions, marking it as loved or toggling it
 * hidden, and a yes/no dialog that removes a channel from the loved set. The popup window, its
 * size and its two buttons are built on the first call to showActionPopup and kept for later
 * calls. Each action goes through the ControlRepository, then sends a broadcast ("update_love" or
 * "init") so that other screens can refresh. Hiding also records an action log entry and needs a
 * region to have been chosen first.
 */
package com.alraren.control.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alraren.control.R;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.util.AppPrefs;

public class ChannelActionPopup {
	private Activity activity;
	private PopupWindow popupWindow;
	private View contentView;
	private float density = 0;
	private View loveButton;
	private View hideButton;
	
	private ControlRepository channelManager;
	public ChannelActionPopup(Activity activity) {
		this.activity = activity;
		// The repository and the screen density are read once here and kept for every later popup
		// and dialog.
		channelManager = new ChannelDataManager(this.activity);
		
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
	}

	public void showActionPopup(final ChannelInfo channel) {
		// Only the first call builds the window, so the density clamp and the size below happen
		// once per instance.
		if(popupWindow == null) {
			contentView = View.inflate(activity, R.layout.channel_action, null);
			
			// popup size scales with a density clamped to 1 or 2
			if (density >= 2) {
				density = 2;
			} else {
				density = 1;
			}
			// Example: density 3 becomes 2, so the width is 840; on a 720-pixel screen that
			// overflows, so the width becomes 648. The height keeps the 420:230 ratio, 648*230/420
			// = 354 after integer division.
			int width = (int) (420 * density);
			int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
			if (width > screenWidth) {
				width = screenWidth * 9 / 10;
			}
			int height = width * 230 / 420;
			popupWindow = new PopupWindow(contentView, width, height);

			// Focusable together with outside-touchable and a background lets a tap outside the
			// window close it.
			popupWindow.setFocusable(true);
			Resources resource = activity.getResources();
			Drawable drawable = resource.getDrawable(R.drawable.bg_popup_window);
			popupWindow.setBackgroundDrawable(drawable);
			popupWindow.setOutsideTouchable(true);

			loveButton = contentView.findViewById(R.id.love_channel);
			hideButton = contentView.findViewById(R.id.hide_channel);
		}
		
			//点击收藏
		loveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				channelManager.setChannelLove(channel, true);
				
				Intent intent = new Intent();
				intent.setAction("com.alraren.control.channel.update_love");
				activity.sendBroadcast(intent);
				popupWindow.dismiss();
			}
		});
		hideButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hide attempt is logged before the region check, so it is logged even when
				// the toast is shown instead.
				ActionLogManager.logAction(PageNames.channelPage, "m_channel_hide", channel.getChannelName());

				if(AppPrefs.getCityInfo(activity).getId() <= 0) {
					Toast.makeText(activity, activity.getResources().getString(R.string.no_selection_region), Toast.LENGTH_SHORT).show();
				}else {
				    channelManager.toggleChannelHidden(channel);					
					
					//通知更新数据
					Intent intent = new Intent("com.alraren.control.channel.init");
					activity.sendBroadcast(intent);
				}
				// The popup is dismissed on both branches, including when only the toast was
				// shown.
				popupWindow.dismiss();
			}
		});
		// anchored on the window itself: in touch mode no view may have the focus, and a null anchor throws
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	
	public void showDeleteConfirm(final ChannelInfo channel) {
		AlertDialog alert = new AlertDialog.Builder(activity)
		.setMessage(R.string.is_delete_loved)
		.setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The "移除 " prefix marks this log entry as a removal from the loved channels.
				ActionLogManager.logAction(PageNames.programPage, "m_program_love", "移除 " + channel.getChannelName());
				
				channelManager.setChannelLove(channel, false);
				Intent intent = new Intent();
				intent.setAction("com.alraren.control.channel.update_love");
				activity.sendBroadcast(intent);
			}
		})
		.setNegativeButton(R.string.app_no, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create();
		alert.show();
	}
}
