/*
 * Shows a tag's channels as a three-column grid with a progress bar for each item. GetDataThread
 * picks the query by standard version and tag id, drops HD channels when the HD priority
 * preference is below 1, and posts the list as message 1 to mHandler. mHandler builds the grid
 * adapter once and afterwards only swaps its programs when the list changes. The receiver
 * registered in onCreate and unregistered in onDetach starts a new load for each of its actions.
 * Between onStart and onStop a Timer refreshes the visible progress bars.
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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alraren.control.AppConfig2;
import com.alraren.control.R;
import com.alraren.control.adapter.ChannelActionPopup;
import com.alraren.control.adapter.ChannelProgramGridAdapter;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.entities.TagInfo;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.weiget.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 对应首页风格grid型
 *
 */
public final class HomeStyleFragment extends Fragment {
	
	private static final String KEY_CONTENT = "HomeFragment:Content";
	
	private TagInfo mInfo;
	private Activity mActivity;
	private ChannelProgramGridAdapter mChannelAdapter;
	private GridViewWithHeaderAndFooter mGridView;
	private ControlRepository mChannelInfoBusinessManage;
	private HomeStyleBroadcastReceiver mHomeBroadcastReceiver;
	private ChannelActionPopup channelUtils;
	private TextView ShowCtrNum;
	public HomeStyleFragment() {
	}
	private LinearLayout imgDesc;
	
	/**
	 * Shows imgDesc only for the tab with id -1 when the list is empty; imgDesc and mInfo must
	 * already be set by onCreateView and by newInstance or saved state.
	 */
	protected void showLive(boolean isEmpty) {
		if ( (mInfo.getTagId() == -1)&&isEmpty) {
			imgDesc.setVisibility(View.VISIBLE);
		} else {
			imgDesc.setVisibility(View.GONE);
		}
	}

	public static HomeStyleFragment newInstance(TagInfo mInfo) {
		HomeStyleFragment homeFragment = new HomeStyleFragment();
		if (mInfo != null) {
			homeFragment.mInfo = mInfo;
		}
		return homeFragment;
	}

	@Override
	public void onAttach(Activity mActivity) {
		super.onAttach(mActivity);
		LogUtils.logInfo("xyl", "HomeStyleFragment的onAttach执行了.....");
		this.mActivity = mActivity;
		mChannelInfoBusinessManage = new ChannelDataManager(mActivity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		channelUtils = new ChannelActionPopup(this.getActivity());
		LogUtils.logInfo("xyl", "HomeStyleFragment的onCreate执行了.....");
		// Saved state overrides the value set by newInstance.
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			mInfo = (TagInfo) savedInstanceState.getSerializable(KEY_CONTENT);
		}
		// 6 dp converted to pixels, used as both the horizontal and the vertical grid spacing in
		// onCreateView.
		spacing = ControlUtils.dpToPx(mActivity, 6.0F);
		mHomeBroadcastReceiver = new HomeStyleBroadcastReceiver();
		IntentFilter filter = new IntentFilter();

		filter.addAction("com.alraren.control.channel.ids");
		filter.addAction("com.alraren.control.channel.init");
		// Only the tab named app_select also listens for UPDATE_LOVE_CHANNEL; this fragment
		// subscribes to no recent-tab action.
		if(!ControlUtils.isNull(mInfo)&&mActivity.getResources().getString(R.string.app_select).equals(mInfo.getName())){
			filter.addAction(HomeFragment.UPDATE_LOVE_CHANNEL);
		}
		mActivity.registerReceiver(mHomeBroadcastReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.logInfo("xyl", "HomeStyleFragment的onCreateView执行了.....");
		
		View view = inflater.inflate(R.layout.fragment_ptr_grid, null, true);
		mGridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.pull_refresh_grid);
		ShowCtrNum = (TextView) mActivity.findViewById(R.id.show_ctr_num);
		imgDesc=(LinearLayout) view.findViewById(R.id.show_lovedesc);
		mGridView.setNumColumns(3);
		mGridView.setHorizontalSpacing(spacing);
		mGridView.setVerticalFadingEdgeEnabled(false);
		mGridView.setVerticalSpacing(spacing);
		mGridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		View footer = View.inflate(mActivity, R.layout.gridview_footview, null);
		// The grid is new each time the view is created, so the footer is added once per view.
		mGridView.addFooterView(footer);
		imgDesc=(LinearLayout) view.findViewById(R.id.show_lovedesc);
		// Loads only while no adapter exists; after the view is recreated, the kept adapter is
		// reattached and no query runs.
		if (mChannelAdapter == null) {
	    	  mGetDataThread = new GetDataThread();
			  mGetDataThread.start();
		}else{
			mGridView.setAdapter(mChannelAdapter);
		}
	
		

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	int spacing;
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtils.logInfo("xyl", "onResume执行了..");
	}

	@Override
	public void onPause() {
		super.onPause();
		ControlUtils.recordEventEnd(mActivity, "live_categoryout");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.logInfo("xyl", "HomeStyleFragment的onDestoryView执行了");
	}
	
	public void openLiveDialog(ChannelInfo channel) {
		if (mActivity.getResources().getString(R.string.app_select).equals(mInfo.getName())) {
			channelUtils.showDeleteConfirm(channel);
		} else {
			channelUtils.showActionPopup(channel);
		}
	}
	
	private final int PROGRESS_MAX = 100;

	Timer mTimer;
	/**
	 * Starts a new Timer whenever the grid exists; onStop cancels and drops it.
	 */
	public void updatePress() {
		if (mGridView != null) {
			mTimer = new Timer();
			// The task runs on the Timer's own thread, first after 30 seconds and then every 60
			// seconds.
			mTimer.schedule(new TimerTask() {

						@Override
						public void run() {
							int count = mGridView.getChildCount();
							for (int i = 0; i < count; i++) {
								try {
									View view = mGridView.getChildAt(i);
									// Child i maps to item getFirstVisiblePosition() + i: with
									// position 6 first visible, child 2 shows item 8.
									ChannelInfo channelInfo = (ChannelInfo) mGridView.getItemAtPosition(mGridView.getFirstVisiblePosition() + i);
									ProgressBar seekBar = ((ProgressBar) view.findViewById(R.id.seekBar));
									int newProgress = DateUtils2.percentElapsed(channelInfo.getCurrColumnTime(), channelInfo.getCurrDuration());
									// A percentage outside 0..100 resets the bar to 0; an
									// exception for one child skips only that child.
									if (newProgress >= 0&&newProgress<=PROGRESS_MAX) {
										seekBar.setProgress(newProgress);
									} else {
										seekBar.setProgress(0);
									}
								} catch (Exception e) {}
							}
						}
					}, 1000 * 30, 1000 * 60);
		}
	}
	
	/**
	 * The last list delivered to the handler, compared with each new list to decide whether the
	 * adapter's programs must be replaced.
	 */
	private List<ChannelInfo> channelInfos=new ArrayList<ChannelInfo>();
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				ArrayList<ChannelInfo> channelInfos=(ArrayList<ChannelInfo>) msg.obj;
				if (mGridView != null) {
					if (mChannelAdapter != null) {
						// List.equals compares element by element in order, so the adapter is left
						// alone when each new element equals its counterpart.
						if (!HomeStyleFragment.this.channelInfos.equals(channelInfos)) { // 用于判断是否需要更改全部数据
							mChannelAdapter.setPrograms(channelInfos);
						}
					} else {
						// An empty first result creates no adapter, so the grid stays without one
						// until a later load brings channels.
						if(!ControlUtils.isEmptyList(channelInfos)){
							mChannelAdapter = new ChannelProgramGridAdapter(mActivity,channelInfos, HomeStyleFragment.this);
							mChannelAdapter.setTipView(ShowCtrNum);
							mGridView.setAdapter(mChannelAdapter);
						}
					}
					// Stored even when empty, so showLive and the next comparison see the latest
					// result.
					HomeStyleFragment.this.channelInfos=channelInfos;
					showLive(ControlUtils.isEmptyList(HomeStyleFragment.this.channelInfos));
				}
				break;

			default:
				break;
			}
		}
	};

	public class HomeStyleBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.logInfo("HomeStyleFragment","HomeStyleBroadcastReceiver action:" + action);
				// All three actions trigger the same full reload on a new GetDataThread; the ids
				// extra is not read here.
				if ("com.alraren.control.channel.ids".equals(action)) {
					mGetDataThread= new GetDataThread();
					mGetDataThread.start();
				}else if ("com.alraren.control.channel.init".equals(action)) {
					mGetDataThread= new GetDataThread();
					mGetDataThread.start();
				}else if (HomeFragment.UPDATE_LOVE_CHANNEL.equals(action)){
					mGetDataThread= new GetDataThread();
					mGetDataThread.start();
					
				}
		}
	}
	
	@Override
	public void onStart() {
		// Starting the timer here pairs with the cancel in onStop.
		updatePress();
		LogUtils.logInfo("xyl", "onStart方法执行了");
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_CONTENT, mInfo);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Releases the receiver registered in onCreate and drops the adapter, so a later
		// onCreateView starts a fresh load.
		mActivity.unregisterReceiver(mHomeBroadcastReceiver);
		if (mChannelAdapter != null) {
			mChannelAdapter = null;
		}
		System.gc();
	}
	
	private GetDataThread mGetDataThread;
	private class GetDataThread extends Thread{

	public void run() {
		List<ChannelInfo> programs = new ArrayList<ChannelInfo>();
		try {
			// Any version other than 0 and 40 ignores the tag and loads the customized channel
			// list.
			if ((AppConfig2.standardVersion != 0) && (AppConfig2.standardVersion != 40)) {
				programs = mChannelInfoBusinessManage.getCustomizedChannels();
			} else {
				int tagId = mInfo.getTagId();
				// Tag -1 runs no query and posts an empty list; tag 3 queries by category, any
				// other tag by play category.
				if (tagId != -1) {
					if (tagId == 3) {
						programs = mChannelInfoBusinessManage.getChannelsByCategory(0, -1, mInfo.getTagId());
						LogUtils.logInfo("HomeStyleFragment", "wave"+programs.size() );
					} else {
						programs = mChannelInfoBusinessManage.getChannelsByPlayCat(tagId);
					}
				}
			}
		} catch (ApiException e1) {
			LogUtils.logInfo("HomeStyleFragment", "load programs failed: " + e1);
			return;
		}
		int hdPriority = AppPrefs.getIntPref(mActivity,AppPrefs.hdPriorityKey);
		// 根据高清优先级显示或者隐藏高清频道
		if (!ControlUtils.isEmptyList(programs)) {
			// With hdPriority below 1, HD channels are removed in place, and i and count step back
			// on each removal so the element that slides into slot i is checked. For [A(HD), B],
			// i=0 removes A, i goes to -1 and then 0 with count 1, and B is checked and kept.
			if(hdPriority < 1){
				int count=programs.size();
				for (int i = 0; i < count; i++) {
					ChannelInfo channelInfo = programs.get(i);
					if(channelInfo.isHd()){
						i--;
						programs.remove(channelInfo);
						count--;
					}
				}
			}
		}
		// Hands the list as message 1 to the handler's thread, where the adapter is touched.
		mHandler.sendMessage(mHandler.obtainMessage(1, programs));
	}
	}
}
