/*
 * Drives a tab that swaps its pager between two page sets, keyed by mPosition. Background
 * DataThread instances post their results to mHandler, which builds the pager adapter on the
 * handler's thread; setAdapter then restores the page saved for that mode. Separately, each view
 * creation binds ChannelPlayUpdateService and starts a Timer and a delayed-message loop. Both call
 * onServiceSenderIds, which gathers channel ids due for update and hands them to the service or
 * sends the SEND_IDS broadcast. A receiver registered in onCreate moves the pager when
 * PLAY_BROADCAST_SEND arrives, and onDestroyView saves the page, unbinds and stops both loops.
 */
package com.alraren.control.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alraren.control.AppConfig2;
import com.alraren.control.R;
import com.alraren.control.adapter.TabFragmentStatePagerViewAdapter;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.entities.TagInfo;
import com.alraren.control.services.android.ChannelPlayUpdateService;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.AppPrefs;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @Package com.alraren.control.fragment
 * @Description 直播
 */
public class TabPlayFragment extends TabFragment {
	/**
	 * Created in updateView on every view creation; cancelled and set to null in onDestroyView.
	 */
	private Timer mTimer;
	private final static String TAG = "TabPlayFragment";
	/**
	 * Preference key under which saveTagMenu and getTagMenu keep the selected page for each mode.
	 */
	private final String PREFERENCES_TAG = "channel";
	public static final String PLAY_BROADCAST_SEND = "com.alraren.control.fragment.TabPlay";
	public static final String UPDATE_CHANNEL = "com.alraren.control.channel.init";
	public static final String SEND_IDS = "com.alraren.control.channel.ids";
	/** 当前tag */
	public static final int PLAY_SWITCH = 2;
	/** 开始线程服务 */
	private final int START_THREAD_SERVICE = 444;
	private final int CONNECT_STATUS_CHANGE = 555;
	/**
	 * Chooses the adapter kind and is compared with each 2014 message's arg1, so only the current
	 * mode's load is used.
	 */
	int mPosition = 0;
	private PlayFragmentBroadcastReceiver mPlayFragmentBroadcastReceiver;
	public ChannelPlayUpdateService mChannelPlayUpdateService;
	private DataThread mRunnable;
	/**
	 * Runs on the thread that created the fragment, so adapter creation and pager changes made
	 * from DataThread results happen there and not on the worker thread.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// onServiceSenderIds re-posts this message with an END_TIMER delay when it cannot hand
			// ids to the service, which keeps this loop running until onDestroyView removes it.
			case START_THREAD_SERVICE:
				LogUtils.logError(TAG, "     === From handleMessage ");
				onServiceSenderIds();
				break;

			case 2014:
				// Messages from a thread started for the other view are ignored.
				if (msg.arg1 != mPosition) {
					break;
				}
				if (mPosition == 1) {
					// msg.obj is whatever DataThread loaded; after an ApiException it is the
					// fixed createHomeTabs list.
					List<TagInfo> tagInfos = (List<TagInfo>) msg.obj;
					mHomeFragmentPagerAdapter = new TabFragmentStatePagerViewAdapter(
							mActivity, getChildFragmentManager(),
							PLAY_SWITCH, tagInfos);
				} else {
					mHomeFragmentPagerAdapter = new TabFragmentStatePagerViewAdapter(
							mActivity, getChildFragmentManager(),
							PLAY_SWITCH);
				}
				setAdapter();
				break;
			// Sent from onActivityCreated when an adapter survived from an earlier view, so it is
			// re-attached to the new pager rather than rebuilt.
			case 2013:
				setAdapter();
				mHomeFragmentPagerAdapter.notifyDataSetChanged();
				break;
			// Broadcasts msg.obj as the "ids" extra of a SEND_IDS intent; the empty message sent
			// by onServiceSenderIds carries a null obj.
			case 10002:
				String ids = (String) msg.obj;
				Intent intent = new Intent(SEND_IDS);
				intent.putExtra("ids", ids);
				mActivity.sendBroadcast(intent);
				break;

			default:
				break;
			}
		};
	};
	private TabFragmentStatePagerViewAdapter mHomeFragmentPagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.logInfo("xyl","TabPlayFragment的onCreate方法执行了...");
		// The receiver lives from onCreate to onDestroy, longer than the view, which is why
		// onReceive checks mViewPager for null.
		mPlayFragmentBroadcastReceiver = new PlayFragmentBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(PLAY_BROADCAST_SEND);
		mActivity.registerReceiver(mPlayFragmentBroadcastReceiver, filter);
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logInfo("xyl","TabPlayFragment的onCreateView方法执行了...");
        // updateView runs after the base view is built, so binding and the polling loops start
        // once per view creation and are undone in onDestroyView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        updateView();
        return view;
    }

	@Override
	public void onStart() {
		
		LogUtils.logError(TAG, "onStart");
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		LogUtils.logError(TAG, "onStop");
		super.onStop();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtils.logInfo("xyl","TabPlayFragment的onActivityCreated方法执行了...");
		if (mHomeFragmentPagerAdapter != null) {
			// 更新
			mHandler.sendEmptyMessage(2013);
			LogUtils.logError(TAG, "on:"+AppPrefs.getHomePage(mActivity));
		} else {
			// 初始化
			LogUtils.logError(TAG, "off:"+AppPrefs.getHomePage(mActivity));
			// Any saved home page other than 1 maps to mode 0.
			mPosition = AppPrefs.getHomePage(mActivity) == 1 ? 1 : 0;
			mHandler.removeCallbacks(mRunnable);
			mRunnable = new DataThread(mPosition);
			mRunnable.start();
		}

	}

	@Override
	protected void clickListener(View v, boolean switchView) {
		// 切换回看和1直播即切换对应频道的view
		mPosition = switchView ? 1 : 0;
		// status is the mode being left. Example: switching to mPosition 1 saves the current page
		// under status 0, and switching to 0 saves it under status 1.
		int status = mPosition == 1 ? 0 : 1;
		int currentItemPosition = mViewPager.getCurrentItem();
		LogUtils.logError("clickListener", mPosition+"");
		// 记录切换标记到本地
		AppPrefs.saveHomePage(mPosition, mActivity);
		// 缓存Tab菜单项序列号到本地
		AppPrefs.saveTagMenu(mActivity, PREFERENCES_TAG, status,currentItemPosition);
		mHandler.removeCallbacks(mRunnable);
		// The thread id is read back from prefs, so it equals the mPosition saved two steps above.
		mRunnable = new DataThread(AppPrefs.getHomePage(mActivity));
		mRunnable.start();
	}

	/**
	 * mChannelPlayUpdateService is non-null only between connect and disconnect;
	 * onServiceSenderIds checks it before use.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mChannelPlayUpdateService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mChannelPlayUpdateService = ((ChannelPlayUpdateService.LocalBinder) service)
					.getService();
			LogUtils.logError(TAG, "mChannelPlayUpdateService:"
					+ mChannelPlayUpdateService);
		}
	};

	private void updateView() {
		Intent mIntent = new Intent(mActivity, ChannelPlayUpdateService.class);
		mActivity.bindService(mIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE);
		// bindService connects asynchronously, so this first call usually finds the service null
		// and takes the retry branch.
		mHandler.sendEmptyMessage(START_THREAD_SERVICE);
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// This locks the TimerTask object, not the fragment, so it serializes only the
				// timer's own runs; calls from mHandler are not covered by it.
				synchronized (this) {
					onServiceSenderIds();
				}
			}
		}, START_TIMER, END_TIMER);
	}

	public void onServiceSenderIds() {
		// Returns early when ControlUtils.isRapidClickWithin reports a call inside its 20 * 1000
		// window, which keeps the timer and the handler loop from both running the query back to
		// back.
		if (ControlUtils.isRapidClickWithin(20 * 1000)) {
			return;
		}
		String date = DateUtils2.formatDatetime(DateUtils2.now());
		List<ChannelInfo> channels = mChannelInfoBusinessManage.getChannelsNeedUpdate(date);
		StringBuffer cids = new StringBuffer();
		for (ChannelInfo channelInfo : channels) {
			// Every id is followed by a comma, e.g. channels 5 and 9 give "5,9," before
			// UiUtility.formatChannelList turns it into ids.
			cids.append(channelInfo.getChannelId() + ",");
		}
		String ids = UiUtility.formatChannelList(cids);
		if (mChannelPlayUpdateService != null
				&& !ControlUtils.isEmptyString(ids)) {
			LogUtils.logError(TAG,
					" mChannelPlayUpdateService is not null & ids is not null");
			// The service receives mHandler, so anything it posts back goes through the switch
			// above.
			mChannelPlayUpdateService.updateChannelPlay(ids, mHandler);
		} else {
			// Without a service or ids, the 10002 broadcast is sent and another attempt is
			// scheduled END_TIMER later.
			mHandler.sendEmptyMessage(10002);
			mHandler.sendEmptyMessageDelayed(START_THREAD_SERVICE, END_TIMER);
		}
	}

	@Override
	public void onDestroyView() {
		LogUtils.logError(TAG, "TabPlayFragmenttab play Fragment is onDestroyView");
		super.onDestroyView();
		// Unlike clickListener, this saves the page under mPosition itself, the mode still on
		// screen.
		int currentItemTag = mViewPager.getCurrentItem();
		AppPrefs.saveTagMenu(mActivity, PREFERENCES_TAG, mPosition,currentItemTag);
		// 退出时候解绑定服务
		mActivity.unbindService(mServiceConnection);
		mTimer.cancel();
		mTimer.purge();
		mTimer = null;
		// Drops a pending retry so the handler loop stops along with the cancelled timer.
		mHandler.removeMessages(START_THREAD_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mActivity.unregisterReceiver(mPlayFragmentBroadcastReceiver);
	}

	@Override
	public void onDetach() {
		LogUtils.logError(TAG, "TabPlayFragmenttab play Fragment is onDetach");
		super.onDetach();
	}

	@Override
	protected void clickListener(View v) {
		super.clickListener(v);
		switch (v.getId()) {
		case R.id.home_control:
			// 记录当前用户操作状态
			if(mViewPager != null) 
				AppPrefs.saveNowPlayTag(mActivity, mViewPager.getCurrentItem(), mPosition);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		// Only page 1 is refreshed on selection; every selected index is then saved as the home
		// tag.
		if (position == 1) {
			updateFragment(position);
		}
		AppPrefs.saveHomeTag(position, mActivity);
	}

	/**
	 * 刷新自定义频道的数据
	 * 
	 * @param position
	 */
	public void updateFragment(int position) {
		// The page is the adapter's own fragment at that position; a page of another kind fails
		// instanceof and is skipped.
		Fragment fragment = mHomeFragmentPagerAdapter.getFragments().get(position);
		// The getView check skips pages whose view is not created yet or already destroyed.
		if (fragment instanceof HomeFragment) {
			HomeFragment homeFragment = (HomeFragment) fragment;
			if (homeFragment != null && homeFragment.getView() != null)
				homeFragment.updateView(homeFragment.getView());
		}
	}

	/**
	 * Loads data for mode id off the main thread and always ends by posting 2014 with arg1 = id.
	 */
	private class DataThread extends Thread {
		int id;

		public DataThread(int id) {
			this.id = id;
		}

		@Override
		public void run() {
			super.run();
			LogUtils.logInfo(TAG, "id:" + id);
			/**
			 * 如果是第一次加载或切换到直播
			 */
			if (id == 0) {
				// Mode 0 posts no list; the handler then builds the adapter from PLAY_SWITCH
				// alone.
				mHandler.sendMessage(mHandler.obtainMessage(2014, id, 0));
			} else {// 否则是回看
				// Only standardVersion values 0 and 40 load live tags, first from prefs and then from the
				// network; any other value uses the fixed createHomeTabs list.
				if (AppConfig2.standardVersion == 0 || AppConfig2.standardVersion == 40) {
					List<TagInfo> tagInfos = AppPrefs.getLiveInfos(mActivity,
							"TAGINFO");
					// An ApiException is logged and tagInfos falls back to the fixed
					// createHomeTabs list before the message is sent.
					if (ControlUtils.isEmptyList(tagInfos))
						try {
							tagInfos = mChannelInfoBusinessManage.getColumnCategories();
							AppPrefs.saveLiveInfos(mActivity, tagInfos,
									"TAGINFO");
						} catch (ApiException e) {
							LogUtils.logError(TAG, "getBrands: " + e);
							tagInfos = TabFragmentStatePagerViewAdapter
									.createHomeTabs();
						}
					mHandler.sendMessage(mHandler.obtainMessage(2014, id, 0, tagInfos));
				} else {
					List<TagInfo> tagInfos = TabFragmentStatePagerViewAdapter
							.createHomeTabs();
					mHandler.sendMessage(mHandler.obtainMessage(2014, id, 0, tagInfos));
				}
			}
		}
	};

	/**
	 * Any exception, e.g. from a pager or indicator not yet set, is caught and ignored, and the
	 * pager is left as it was. standardVersion 20 also hides mViewpage_linear. The page restored
	 * is the one saved under the current mPosition.
	 */
	private void setAdapter() {
		try {
			mViewPager.setAdapter(mHomeFragmentPagerAdapter);
			mTabPageIndicator.setViewPager(mViewPager);
			// 第三套ui隐藏二级菜单
			if (AppConfig2.standardVersion == 20) {
				mViewpage_linear.setVisibility(View.GONE);
			}
			int index = AppPrefs.getTagMenu(mActivity, PREFERENCES_TAG,
					mPosition);
			LogUtils.logInfo(TAG, index+"");
			mViewPager.setCurrentItem(index);
		} catch (Exception e) {
		}
	}

	private class PlayFragmentBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.logInfo(TAG, "tabplay : action:" + action);
			if (PLAY_BROADCAST_SEND.equals(action)) {
				// Without a "tag" extra, the pager goes to page 2.
				int pos = intent.getIntExtra("tag", 2);
				LogUtils.logError(TAG, pos + "");
				if(mViewPager != null) mViewPager.setCurrentItem(pos);
			}

		}

	}
}
