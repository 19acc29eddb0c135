/*
 * Drives the shared title bar found in a host activity's layout. It looks up the bar's views,
 * shows or hides parts of the bar depending on the concrete activity type, and routes clicks
 * through a single listener that switches on view id. Depending on the view, a click goes back,
 * opens a menu page, launches the capture or add-channel screens, or sends a remote-control
 * command. The constructor order matters: views are found first, then the popup is built,
 * listeners are bound and visibility is set. Callers supply the current channel through
 * setControlId before a title click, and call close to dismiss the popup.
 */
package com.alraren.control.controls.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alraren.control.AppConfig2;
import com.alraren.control.R;
import com.alraren.control.activity.ChannelProgramDetailsActivity;
import com.alraren.control.activity.EditActivity;
import com.alraren.control.activity.IDetail;
import com.alraren.control.activity.JDAddChannelTabActivity;
import com.alraren.control.activity.JDCaptureActivity;
import com.alraren.control.activity.TVOChannelProgramDetailsActivity;
import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.cache.ImageLoader2;
import com.alraren.control.cache.StorageCache;

/**
 * 节目单与列表切换时公共bar设置
 *
 */
public class NavigationBar {
	public static final int CHANNELPROGRAM_TO_PROGRAMMENU = 100;
	private Button mEditButtonLeft;
	private Button mEditButtonRight;
	private ImageView mImageHomeLeft;
	private ImageLoader2 mRequestImageBitmap;
	private ImageView mImageHomeRight;
	private TextView mTextHomeCenter;
	private TextView mhomeRighEpg;
	private Activity mActivity;
	private Handler mHandler;
	private HomePopWindow mHomePopWindow;
	private RelativeLayout mHomeRelativeLayout;
	private RelativeLayout mEditRelativeLayout;
	private ChannelDataManager mChannelInfoManage;
	private RelativeLayout homeTitle;
	private ImageView controlBtn;
	/**
	 * Stays 0 until setControlId receives a channel that ControlUtils.isNull does not flag.
	 */
	private int controlId = 0;
	private ChannelInfo channelInfo;

	public NavigationBar(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
		mChannelInfoManage = new ChannelDataManager(mActivity);
		// Must run before bindListener and initInstanceof, which dereference the views found here.
		initWeiget();
		mHomePopWindow = new HomePopWindow(mActivity, mHandler);
		bindListener();
		initInstanceof();
	}

	/**
	 * 初始化所有控件
	 */
	private void initWeiget() {
		mHomeRelativeLayout = (RelativeLayout) mActivity.findViewById(R.id.home_relative);
		mImageHomeLeft = (ImageView) mActivity.findViewById(R.id.home_menu_set_left);
		mImageHomeRight = (ImageView) mActivity.findViewById(R.id.home_right);
		mTextHomeCenter = (TextView) mActivity.findViewById(R.id.channel_title);
		mhomeRighEpg = (TextView) mActivity.findViewById(R.id.home_right_epg);
		// 标题布局
		mEditRelativeLayout = (RelativeLayout) mActivity.findViewById(R.id.edit_relative);
		homeTitle = (RelativeLayout) mActivity.findViewById(R.id.rl_home_title);
		// 编辑标题布局
		mEditButtonLeft = (Button) mActivity.findViewById(R.id.edit_channel_left);
		mEditButtonRight = (Button) mActivity.findViewById(R.id.edit_channel_right);

		//控制按钮
		controlBtn = (ImageView) mActivity.findViewById(R.id.control);

		// Loads channel images, falling back to the app icon bitmap, and requests them as a 20dp
		// square.
		mRequestImageBitmap = new ImageLoader2(StorageCache.DirType.Channel,
				new ImageLoader2.DefaultBitmapProvider() {
					@Override
					public Bitmap getDefaultBitmap() {
						Drawable drawable = mActivity.getResources().getDrawable(R.drawable.app_icon);
						// The cast requires app_icon to resolve to a BitmapDrawable; any other
						// drawable type throws ClassCastException.
						return ((BitmapDrawable) drawable).getBitmap();
					}
				});

		int size = ControlUtils.dpToPx(mActivity, 20.0F);
		mRequestImageBitmap.setRequestSize(size, size);
        // Hides the control button at startup when no device id is stored; controlBtn was looked
        // up just above.
        setControl(false);
	}

	/**
	 * 按钮監听
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_menu_set_left:
				// IDetail is checked before TVOChannelProgramDetailsActivity, so a host
				// implementing IDetail always takes the first branch. Hosts of other types ignore
				// this click.
				if (mActivity instanceof IDetail) {
					// When standardVersion is 30, the activity is treated as ChannelProgramDetailsActivity
					// and opens its menu page instead of going back.
					if (AppConfig2.standardVersion == 30) {
						((ChannelProgramDetailsActivity) mActivity)
								.menuPage();
					} else {
						mActivity.onBackPressed();
					}
				} else if (mActivity instanceof TVOChannelProgramDetailsActivity) {
					mActivity.onBackPressed();
				}

				break;
			case R.id.rl_home_title:
				// The event is recorded on every title click, but only a
				// ChannelProgramDetailsActivity sends the command. bindListener also attaches the
				// title listener only for that type.
				ControlUtils.recordEvent(mActivity,"live_detail_rc");
				if(mActivity instanceof ChannelProgramDetailsActivity) {
					controlClick();
				}
				break;
			case R.id.channel_title:
				mHomePopWindow.popWindowShow(v);
				break;
			case R.id.home_right_epg:
			case R.id.home_right:
				// Both right-side views open the capture screen. CLEAR_TOP reuses an existing
				// instance and drops activities above it, and the result returns to the host under
				// request code 8.
				Intent controlIntent = new Intent(mActivity, JDCaptureActivity.class);
				controlIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivityForResult(controlIntent, 8);
				break;
			case R.id.edit_channel_left:
				// The edit bar's left button acts as back for every host.
				mActivity.onBackPressed();
				break;
			case R.id.edit_channel_right:
				Intent intent = new Intent(mActivity,
						JDAddChannelTabActivity.class);
				// Passes TOPTAB with the string value channel to the add-channel screen.
				intent.putExtra("TOPTAB", "channel");
				mActivity.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 添加监听管理
	 * 
	 */
	private void bindListener() {
		// These views are bound for every host; the title layout only receives the listener in the
		// program-details activity.
		mImageHomeLeft.setOnClickListener(mOnClickListener);
		mImageHomeRight.setOnClickListener(mOnClickListener);
		if(mActivity instanceof ChannelProgramDetailsActivity) {
			homeTitle.setOnClickListener(mOnClickListener);
		}
		mEditButtonLeft.setOnClickListener(mOnClickListener);
		mEditButtonRight.setOnClickListener(mOnClickListener);
		mEditButtonRight.setOnClickListener(mOnClickListener);
		mhomeRighEpg.setOnClickListener(mOnClickListener);
	}

	/**
	 * 公共Bar实例化时各个类型判断
	 * 
	 */
	private void initInstanceof() {
		// Both program-details types show the EPG button and hide the edit bar, while EditActivity
		// hides the home bar instead. Any other host keeps the layout's default visibility.
		if (mActivity instanceof ChannelProgramDetailsActivity) {
			// 节目单
			mhomeRighEpg.setVisibility(View.VISIBLE);
			mEditRelativeLayout.setVisibility(View.GONE);
		} else if (mActivity instanceof TVOChannelProgramDetailsActivity) {
			mhomeRighEpg.setVisibility(View.VISIBLE);
			mEditRelativeLayout.setVisibility(View.GONE);
		} else if (mActivity instanceof EditActivity) {
			// 编辑频道
			mHomeRelativeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 需要时隐藏控制按钮
	 */
	public void setControl(boolean hide) {
        // Hides the button when asked to, or when no device id is stored under stbUsedDeviceIdKey.
        // Nothing here makes it visible again, so once hidden it stays hidden for this bar.
        String id = AppPrefs.getStringPref(mActivity.getApplicationContext(), AppPrefs.stbUsedDeviceIdKey);
		if(hide || ControlUtils.isEmptyString(id)) {
			controlBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 全局设置Title
	 * 
	 * @param title
	 */
	public void setTextHomeCenter(String title) {
		// The null check covers host layouts that lack the title view, since findViewById then
		// returned null.
		if (mTextHomeCenter != null) {
			mTextHomeCenter.setText(title);
			mTextHomeCenter.setTypeface(UiUtility.getDefaultTypeface(mActivity));
		}
	}
	public void setControlId(ChannelInfo channelInfo) {
		this.channelInfo = channelInfo;
		// channelInfo is stored even when it is flagged as null. In that case controlClick skips
		// the recents list, and controlId keeps its previous value.
		if(!ControlUtils.isNull(channelInfo)) {
			this.controlId = channelInfo.getControlId();
		}
	}
	/**
	 * 设置左上角图标
	 * 
	 * @param iconId
	 */
	public void setLeftImage(int iconId) {
		if (mImageHomeLeft != null) {
			mImageHomeLeft.setImageResource(iconId);
		}
	}

	public void controlClick() {
		// isSendNumber is always evaluated first, with the current controlId. The channel is added
		// to recents only when that call returns true and a channel has been set.
		if(RemoteControlUtil.isSendNumber(mActivity, controlId, null) && !ControlUtils.isNull(channelInfo)) {
			mChannelInfoManage.addToRecent(channelInfo);
		}
	}

	public void close() {
		// Delegates to HomePopWindow, which does nothing when the popup is not showing.
		mHomePopWindow.closePopupWindow();
	}

}
