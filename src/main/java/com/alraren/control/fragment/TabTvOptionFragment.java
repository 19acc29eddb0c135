/*
 * Drives an on-demand tab whose pager is filled from VOD type tags. ThreadData reads them from the
 * "TV_OPTION" preference cache, fetches them through mChannelInfoBusinessManage only when that
 * cache is empty, and posts the result to mHandler. The handler builds the adapter for mPosition
 * on its own thread, and setAdapter restores the page saved for that mode. onAttach clears the
 * JSON cache and the "TV_OPTION" file when today's compact date is past the stored service time's
 * date. The title bar's right button opens TVOptionSearchActivity.
 */
package com.alraren.control.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.alraren.control.R;
import com.alraren.control.activity.TVOptionSearchActivity;
import com.alraren.control.adapter.TabFragmentStatePagerViewAdapter;
import com.alraren.control.entities.TagInfo;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.cache.StorageCache;

import java.util.Date;
import java.util.List;

/**
 * 
 * @Package com.alraren.control.fragment
 * @Description 点播fragment
 */
public class TabTvOptionFragment extends TabFragment {

	private ThreadData mRunnable;
	public static final int TVOPTION_SWITCH_ON = 1;
	public static final int TVOPTION_SWITCH_OFF = 0;
	private final static String TAG = "TabTvOptionFragment";
	/**
	 * Passed to the adapter as its mode; it starts ON and becomes OFF when clickListener gets
	 * switchView true.
	 */
	private int mPosition = TVOPTION_SWITCH_ON;
	private TabFragmentStatePagerViewAdapter mTabFragmentStatePagerViewAdapter;

	private class ThreadData extends Thread {

		@Override
		public void run() {
			super.run();
			List<TagInfo> tagInfos;
			try {
				tagInfos = AppPrefs.getLiveInfos(mActivity,
						"TV_OPTION");
				LogUtils.logError("点播", ""+tagInfos);
				
				// Only an empty cache goes to the network, and the network result is cached for
				// later loads.
				if (ControlUtils.isEmptyList(tagInfos)) {
					tagInfos = mChannelInfoBusinessManage.getVodTypes();
					AppPrefs.saveLiveInfos(mActivity, tagInfos,
							"TV_OPTION");
				}
				mHandler.sendMessage(mHandler.obtainMessage(
						2013, tagInfos));
			} catch (ApiException e) {
				// On failure, 2015 only re-attaches whatever adapter already exists.
				mHandler.sendEmptyMessage(2015);
			}
		}

	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.alraren.control.fragment.TabFragment#clickListener(android.view.View,
	 * boolean)
	 */
	@Override
	protected void clickListener(View v, boolean switchView) {
		mPosition = switchView ? TVOPTION_SWITCH_OFF : TVOPTION_SWITCH_ON;
		// status is the inverse of mPosition: switchView true gives mPosition 0 and status 1, and
		// false gives 1 and 0.
		int status = mPosition == TVOPTION_SWITCH_ON ? 0 : 1;
		int currentItemPosition = mViewPager.getCurrentItem();
		// 缓存Tab菜单项序列号到本地
		AppPrefs.saveTagMenu(mActivity, "option", status, currentItemPosition);
		// 重新将数据填入适配器
		mHandler.removeCallbacks(mRunnable);
		mRunnable = new ThreadData();
		mRunnable.start();
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {


			case 2013:
				List<TagInfo> tagInfos = (List<TagInfo>) msg.obj;
				mTabFragmentStatePagerViewAdapter = new TabFragmentStatePagerViewAdapter(
						mActivity, getChildFragmentManager(),
						mPosition, tagInfos);

				setAdapter();

				break;

			case 2014:
			case 2015:
				setAdapter();

				// The adapter is null when the first load failed with 2015, so the refresh is
				// skipped then.
				if (mTabFragmentStatePagerViewAdapter != null)
					mTabFragmentStatePagerViewAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// 获取本地文件的保存时间
			long serviceTime = AppPrefs.getServiceTime(activity);
			Date serviceDate = new Date(serviceTime);
			Date nowDate = DateUtils2.now();
			String datetime = DateUtils2.formatCompactDate(serviceDate);
			String nowStr = DateUtils2.formatCompactDate(nowDate);
			// A string that does not parse becomes 0. Example: if the stored date fails to parse
			// but today's date parses, now > 0 and the cache is cleared.
			int time = ControlUtils.parseIntOrDefault(datetime, 0);
			int now = ControlUtils.parseIntOrDefault(nowStr, 0);
			// 当前时间跟服务器交互的时间比,若超出一天,即删除掉本地Json数据
			if (now > time) {
				StorageCache storageCache = new StorageCache();
				storageCache.clearCache(StorageCache.DirType.json);
				// 删除存放时间的本地文件
				AppPrefs.deleteFile(activity, "TV_OPTION");
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// the title bar's right button is this tab's search (clickListener), not TabFragment's settings
		mImageViewNavigationRight.setImageResource(R.drawable.vod_search);
		mImageViewNavigationRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener(v);
			}
		});
		// Keeps up to 5 pages on each side of the current one alive while swiping.
		mViewPager.setOffscreenPageLimit(5);
		if (mTabFragmentStatePagerViewAdapter != null) {
			mHandler.sendEmptyMessage(2014);
		} else {
			mHandler.removeCallbacks(mRunnable);
			mRunnable = new ThreadData();
			mRunnable.start();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 获取当前页所在的位置
		int currentIndex = mViewPager.getCurrentItem();
		// 缓存当前状态
		AppPrefs.saveTagMenu(mActivity, "option", mPosition,currentIndex);
	}

	private void setAdapter() {
		try {
			mViewPager.setAdapter(mTabFragmentStatePagerViewAdapter);
			mTabPageIndicator.setViewPager(mViewPager);
			// 将如从据库读取的小标记值切换到相应的tab
			int index = AppPrefs.getTagMenu(mActivity, "option", mPosition);
			mViewPager.setCurrentItem(index);// 第一个为直播，第二个为回看
		} catch (Exception e) {
		}
	}

	@Override
	protected void clickListener(View v) {

		switch (v.getId()) {
		// Only the search button is handled here; every other id goes to TabFragment's handler.
		case R.id.home_right_img:
			ControlUtils.recordEvent(mActivity, "demand_search_btn");
			Intent intent = new Intent(mActivity, TVOptionSearchActivity.class);
			mActivity.startActivity(intent);
			
			break;

		default:
			super.clickListener(v);
			break;
		}
		
	}

}
