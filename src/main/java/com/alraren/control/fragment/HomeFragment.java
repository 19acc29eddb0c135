/*
 * Shows one tag's channel list in a ListView. A background ThreadData calls getChannelData and
 * posts the list as message 1 to mHandler. mHandler rebuilds the ChannelAdapter on its own thread
 * and then posts message 2 to record the tallest row height. Loads start from onCreate, from
 * onStart when the edit flag is 1102, from updateView, and from the broadcast receiver that
 * onAttach registers and onDetach unregisters. mInfo must be set, by newInstance or by saved
 * state, before any load runs, since getChannelData, showLive and openLiveDialog read it without a
 * null check.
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
import android.widget.ListView;
import android.widget.TextView;

import com.alraren.control.AppConfig2;
import com.alraren.control.R;
import com.alraren.control.adapter.ChannelAdapter;
import com.alraren.control.adapter.ChannelActionPopup;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.entities.TagInfo;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public final class HomeFragment extends Fragment {

	private static final String TAG = "HomeFragment";
	private static final String KEY_CONTENT = "HomeFragment:Content";
	/**
	 * Action strings broadcast to reload the selected-channel tab and the recent tab; onAttach
	 * subscribes a fragment to at most one of them, chosen by the tag name.
	 */
	public static final String UPDATE_LOVE_CHANNEL = "com.alraren.control.channel.update_love";
	public static final String UPDATE_RECENT_CHANNEL = "com.alraren.control.channel.update_recent";

	private TagInfo mInfo;
	private Activity mActivity;
	private ListView mListView;
	private ChannelAdapter mChannelAdapter;
	private ControlRepository mChannelInfoBusinessManage;
	private HomeBroadcastReceiver mHomeBroadcastReceiver;
	private ChannelActionPopup channelUtils;
	private View footerview;
	private LinearLayout imgDesc;
	/**
	 * Makes sure the footer is added to mListView at most once, and only after a non-empty list
	 * has arrived; nothing resets it.
	 */
	private boolean addFooterView = false;
	private TextView ShowCtrNum;
	
	private ThreadData mRunnable;
	/**
	 * A no-argument Handler is bound to the looper of the thread that constructs the fragment, so
	 * handleMessage runs there and may touch views. Message 1 carries a List of ChannelInfo;
	 * message 2 carries nothing.
	 */
	public Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				long time1=System.currentTimeMillis();
				List<ChannelInfo> channels = (List<ChannelInfo>)msg.obj;
				int editFlag = AppPrefs.getEditToHome(mActivity);
				LogUtils.logInfo(TAG, "wave edit:" + editFlag+" channelSize:"+channels.size());
				// With edit flag 1102 the old adapter's items are cleared before a fresh adapter
				// replaces it; any other flag just replaces it.
				if (editFlag == 1102&&mChannelAdapter!=null) {
					mChannelAdapter.clear();
					System.gc();
				}
				if(!ControlUtils.isEmptyList(channels)&&!addFooterView){
					mListView.addFooterView(footerview);
					addFooterView=true;
				}
				// A new adapter is built for every load, even an empty one, so showLive below can
				// reveal the hint for an empty tag.
				mChannelAdapter= new ChannelAdapter(mActivity, channels,HomeFragment.this);
				mChannelAdapter.setCtrlNumView(ShowCtrNum);
				if (mListView != null) {
					mListView.setAdapter(mChannelAdapter);
				}
				showLive(ControlUtils.isEmptyList(channels));
				LogUtils.logError(TAG, "-->end-start:"+(System.currentTimeMillis()-time1));
				// Message 2 is queued behind this one, so the first row is measured on a later
				// pass of the message loop rather than right after setAdapter.
				this.sendEmptyMessage(2);
				break;
			case 2:
				if(mListView != null) {
					View view = mListView.getChildAt(0);
					if(view != null){
						int columnHeight = view.getMeasuredHeight();
						// AppConfig2.maxRowHeight only grows. A row of 180 against a stored 150 saves 180;
						// a row of 120 changes nothing.
						if(columnHeight > AppConfig2.maxRowHeight) {
							AppConfig2.maxRowHeight = columnHeight;
							AppPrefs.savePageHeight(mActivity, columnHeight);
						}
					}
				}
				break;
			}
		}
	};
	/**
	 * A null argument leaves mInfo unset; onCreate can still fill it from saved state.
	 */
	public static HomeFragment newInstance(TagInfo mInfo) {
		HomeFragment homeFragment = new HomeFragment();
		if (mInfo != null) {
			homeFragment.mInfo = mInfo;
		}
		return homeFragment;
	}
	@Override
	public void onAttach(Activity mActivity) {
		super.onAttach(mActivity);
		this.mActivity = mActivity;
		mChannelInfoBusinessManage = new ChannelDataManager(mActivity);
		if (mInfo != null) {
			LogUtils.logError(TAG, "HomeFragmenthomeFragment is onAttach"
					+ mInfo.getName());
		}
		mHomeBroadcastReceiver = new HomeBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alraren.control.channel.ids");
		filter.addAction("com.alraren.control.channel.init");
		// Only the tab whose name matches app_select hears UPDATE_LOVE_CHANNEL, and only the tab
		// with the literal name below hears UPDATE_RECENT_CHANNEL; every tab hears the ids and
		// init actions.
		if (!ControlUtils.isNull(mInfo)) {
			if (mActivity.getResources().getString(R.string.app_select)
					.equals(mInfo.getName())) {
				filter.addAction(UPDATE_LOVE_CHANNEL);
			}else if ("最近".equals(mInfo.getName())) {
				filter.addAction(UPDATE_RECENT_CHANNEL);
			}
		}
		mActivity.registerReceiver(mHomeBroadcastReceiver, filter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mInfo != null) {
			LogUtils.logError(TAG, "HomeFragmenthomeFragment is onCreate"
					+ mInfo.getName());
		}
		channelUtils = new ChannelActionPopup(this.getActivity());
		// A value restored from saved state replaces the one given to newInstance.
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mInfo = (TagInfo) savedInstanceState
					.getSerializable(KEY_CONTENT);
		}
		// Starts the first load as soon as the fragment is created, on its own thread.
		mHandler.removeCallbacks(mRunnable);
		mRunnable = new ThreadData();
		mRunnable.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_fragment, null, true);
		mListView = (ListView) view.findViewById(R.id.program_gridview);
		footerview=View.inflate(mActivity, R.layout.gridview_footview, null);
		imgDesc = (LinearLayout) view.findViewById(R.id.show_lovedesc);
		// ShowCtrNum is looked up in the host activity's layout, not in this fragment's view, and
		// is handed to each new adapter.
		ShowCtrNum = (TextView) mActivity.findViewById(R.id.show_ctr_num);
		// Reattaches an adapter that survived a destroyed view, so a recreated view shows the last
		// list without waiting for a load.
		if (mChannelAdapter != null) {
			LogUtils.logDebug(TAG, "onCreateView is mChannelAdapter!=null");
			mListView.setAdapter(mChannelAdapter);
		}
		LogUtils.logInfo("xyl", "homeFragment的onCreateView方法执行完毕了");
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_CONTENT, mInfo);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		LogUtils.logError(TAG, "onStart");
		// Reloads only when the edit flag is 1102; any other value keeps the current list.
		int editFlag = AppPrefs.getEditToHome(mActivity);
		if (editFlag == 1102) {
			mHandler.removeCallbacks(mRunnable);
			mRunnable = new ThreadData();
			mRunnable.start();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		ControlUtils.recordEventBegin(mActivity, "live_listin");
		LogUtils.logError("HomeFragment:onResume", "HomeFragment:onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		ControlUtils.recordEventEnd(mActivity, "live_listout");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mHandler.removeCallbacks(mRunnable);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		
		// Releases the receiver registered in onAttach, then clears and drops the adapter so the
		// next attach starts without one.
		if (!ControlUtils.isNull(mHomeBroadcastReceiver)) {
			mActivity.unregisterReceiver(mHomeBroadcastReceiver);
		}
		if(mChannelAdapter!=null){
			mChannelAdapter.clear();
			mChannelAdapter=null;
		}
		System.gc();
	}

	/**
	 * Binds mListView from the given view if onCreateView has not already done so, then starts a
	 * fresh load on a new thread.
	 */
	public void updateView(View view) {
		if (mListView == null) {
			mListView = (ListView) view.findViewById(R.id.program_gridview);
		}
		
		mHandler.removeCallbacks(mRunnable);
		mRunnable = new ThreadData();
		mRunnable.start();
	}

	/**
	 * Passes the program to addToRecent; null is ignored.
	 */
	public void addRecent(ChannelInfo program) {
		if(!ControlUtils.isNull(program))
		mChannelInfoBusinessManage.addToRecent(program);
	}
	/**
	 * Chooses the dialog by tab: the tab named app_select gets a delete confirmation, every other
	 * tab gets the action popup.
	 */
	public void openLiveDialog(ChannelInfo channel) {
		if (mActivity.getResources().getString(R.string.app_select)
				.equals(mInfo.getName())) {
			channelUtils.showDeleteConfirm(channel);
		} else {
			channelUtils.showActionPopup(channel);
		}
	}

	/**
	 * 获取分组下的频道列表信息
	 * 
	 * @return 频道列表
	 */
	private List<ChannelInfo> getChannelData() {
		// The query runs on the calling thread: ThreadData calls this off the main thread, while
		// the broadcast receiver calls it on the main thread.
		LogUtils.logInfo("wave", "getChannelData start");
		List<ChannelInfo> channels = new ArrayList<ChannelInfo>();
		// Standard versions 0 and 40 behave alike. A positive tag id queries by id, otherwise by
		// brand range.
		if ((AppConfig2.standardVersion == 0) || (AppConfig2.standardVersion == 40)) {
			if (mInfo.getTagId() > 0) {
				channels = mChannelInfoBusinessManage.getChannelsByCategory(0, 1, mInfo.getTagId());
			} else {
				channels = mChannelInfoBusinessManage.getChannelsByLabel(1, mInfo.getTagId());
			}
		} else if(AppConfig2.standardVersion == 20){
			if (AppConfig2.menuLimit > 0) {
				if (mInfo.getTagId() > 0) {
					channels = mChannelInfoBusinessManage.getChannelsByCategory(
							0, 1, mInfo.getTagId());
				}else {
					channels = mChannelInfoBusinessManage.getChannelsByLabel(1, mInfo.getTagId());
				}
			} else {
				channels = mChannelInfoBusinessManage.getAllChannels(0, 1, null);
			}
		} else {
			// Any other version always queries by category with the tag id, even a non-positive
			// one.
			channels = mChannelInfoBusinessManage.getChannelsByCategory(
					0, 1, mInfo.getTagId());
		}
        LogUtils.logInfo("wave", "getChannelData end");
		return channels;
	}
	
	/**
	 * Each instance makes one query and posts the result as message 1. A new instance is created
	 * for each load, so several may run at once and their messages arrive in completion order.
	 */
	private class ThreadData extends Thread{
		public void run() {
			Message msg=mHandler.obtainMessage();
			long time1=System.currentTimeMillis();
			msg.obj=getChannelData();
			LogUtils.logDebug(TAG,"-->end-start:"+(System.currentTimeMillis()-time1) );
			msg.what=1;
			mHandler.sendMessage(msg);
		}
	}
		
		/**
		 * 列表为空时显示提示
		 * 
		 * @param isEmpty
		 */
		protected void showLive(boolean isEmpty) {
			if (!ControlUtils.isNull(imgDesc)) {
				// The hint shows only for the tab with id -1 when its list is empty; a -1 tab with
				// channels, or any other empty tab, hides it.
				if ((mInfo.getTagId() == -1) && isEmpty) {
					imgDesc.setVisibility(View.VISIBLE);
				} else {
					imgDesc.setVisibility(View.GONE);
				}
			}
		}
	

	/**
	 * 广播接收器
	 * 
	 */
	public class HomeBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			List<ChannelInfo> updateChannelList=new ArrayList<ChannelInfo>();
			String ids=intent.getStringExtra("ids");
			// Every broadcast re-runs getChannelData on the main thread, whatever its action,
			// before the action is checked.
			List<ChannelInfo> allChannelList=getChannelData();
			String action = intent.getAction();
			LogUtils.logDebug(TAG, "onReceive-->向服务器端更新的频道id集："	+ids
					+ "action:" + action);
			if("com.alraren.control.channel.ids".equals(action)){
				if(!ControlUtils.isEmptyString(ids)){
					// ids is a comma list, and parts that are not numbers become 0. With ids
					// "12,7", each channel whose id is 12 or 7 is collected once, in the order of
					// allChannelList, and the adapter updates only those items.
					String[] idsStrings = ids.split(",");
					int id= 0;
					for (ChannelInfo channelInfo : allChannelList) {
						for (String s : idsStrings) {
							id=ControlUtils.parseIntOrDefault(s, 0);
							if(channelInfo.getChannelId()== id){
								updateChannelList.add(channelInfo);
								break;
							}
						}
					}
				}
				if(mChannelAdapter!=null)
				mChannelAdapter.updateItems(updateChannelList);
			}else if ("com.alraren.control.channel.init".equals(action)
					|| UPDATE_LOVE_CHANNEL.equals(action)
					|| UPDATE_RECENT_CHANNEL.equals(action)) {
		            // The other three actions reuse the handler's message 1 path with the freshly
		            // read list, so they rebuild the adapter exactly as a thread load would.
		            Message msg=new Message();
		            msg.what=1;
		            msg.obj=allChannelList;
					mHandler.sendMessage(msg);
			}
		}
	}

}
