/*
 * Shows one category's items in a paged grid and pushes a tapped item to the saved Wi-Fi device.
 * Each page is loaded by a DataThread, which calls the data service and reports back only through
 * mHandler. mHandler fills or creates the adapter, scrolls to the end and advances mPage. The
 * thread reads mPage and the handler alone changes it, so the next page is known only after a
 * result is handled. The first load starts when the view is built, and later loads start on
 * pull-up. An item click serialises its VideoApp to JSON and sends it as a push command, and the
 * connection result comes back as a Toast.
 */
package com.alraren.control.ctrl.wifi.smarttv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.alraren.control.R;
import com.alraren.control.ctrl.config.CtrlPreferences;
import com.alraren.control.weiget.PullToRefreshBase;
import com.alraren.control.weiget.PullToRefreshGridView;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.util.LogUtils;
import com.zalsatec.wifi.model.DeviceCommand;
import com.zalsatec.wifi.model.VideoApp;
import com.zalsatec.wifi.conn.IConnStatus;
import com.zalsatec.wifi.conn.SendMsgClient;

import java.lang.reflect.Type;
import java.util.List;

/**
 * app列表
 * @Title: WifiContentFragment.java
 * @Package com.alraren.control.ctrl.wifi.smarttv
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class WifiContentFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<GridView>{
	
	// With no category set, wifiContentStyle stays null, so every load reports DATA_EMPTY.
	public WifiContentFragment(){
	}

	// Takes the category whose cid is queried, and the tv app id sent with every page request.
	@SuppressLint("ValidFragment")
	public WifiContentFragment(WifiContentStyle wifiContentStyle,int tvAppid){
		this.wifiContentStyle = wifiContentStyle;
		this.tvAppid = tvAppid;
		LogUtils.logError("WifiTabFragmentPagerAdapter", "wifiContentStyle"+this.wifiContentStyle);
	}
	
    private static final String TAG = WifiContentFragment.class.getSimpleName();
	protected Activity mActivity; 
	
	private  DataThread mRunnable;
	
	private WifiContentsAdapter mWifiContentsAdapter;
	// Message codes for mHandler; DATA_EMPTY covers an empty result and an ApiException alike.
	private final int DATA_EMPTY = 1;// 数据为空或获取失败
	private final int SUCESS = 2;
	private final int PUSH_SUCESS = 3;
	private final int PUSH_FAIL = 4;
	// A page holding exactly pageSize items means more may follow; a shorter page ends paging.
	private int pageSize = 21;
	// Page number starting at 1, replaced by OVER once a short page arrives.
	private int mPage =1;
	private int tvAppid = 0;
	private final int  OVER = -1;
	
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView gv;
	
	private WifiContentStyle wifiContentStyle;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		LogUtils.logError(TAG, "onAttach");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.jd_ctrl_wifi_content_fragment,null, true);
		
		initWidget(view);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshGridView.setOnRefreshListener(this);
	}
	
	private void initWidget(View view){

		mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.gv);
		// Only pull-up is enabled, which is why onPullDownToRefresh can stay empty.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 上拉加载下一页
		
		gv = mPullRefreshGridView.getRefreshableView();
		// If an adapter survives from an earlier view, it is reattached so loaded items show
		// before the next page arrives.
		if(!ControlUtils.isNull(mWifiContentsAdapter)){
			gv.setAdapter(mWifiContentsAdapter);
			gv.setOnItemClickListener(mOnItemClickListener);
		}
		
		mHandler.removeCallbacks(mRunnable);
		// Each view build loads the current mPage; if paging is already OVER, this only shows the
		// last-page Toast.
		mRunnable = new DataThread();
		mRunnable.start();
	}
	
	private class DataThread extends Thread {

		public void run() {
			try {
				if (mPage == OVER){
					// Toast 和刷新控件只能在主线程操作
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mPullRefreshGridView.onRefreshComplete();
							Toast.makeText(mActivity, "已经是最后一页", Toast.LENGTH_SHORT).show();
						}
					});
				}else if (wifiContentStyle == null) {
					mHandler.sendEmptyMessage(DATA_EMPTY);
				}else {
						// Blocking call that passes the category cid, tvAppid, the current page
						// and the page size.
						List<WifiDetailsContent> wifiDetailsContents = new WifiSmartDataServiceImpl(mActivity).getWifiDetailsContents(wifiContentStyle.getCid(),tvAppid, mPage, pageSize);
						if (ControlUtils.isEmptyList(wifiDetailsContents)) {
							mHandler.sendEmptyMessage(DATA_EMPTY);
						} else {
							Message message = mHandler.obtainMessage();
							message.obj = wifiDetailsContents;
							message.what = SUCESS;
							mHandler.sendMessage(message);
						}
				}
			
			}catch (ApiException e) {
				mHandler.sendEmptyMessage(DATA_EMPTY);
			}
		}
		
	}
	
	// Bound to the looper of the thread that constructs the fragment; grid, refresh widget and
	// Toasts are touched only here or via mHandler.post.
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCESS:
				List<WifiDetailsContent> page = (List<WifiDetailsContent>)msg.obj;
				// ArrayAdapter keeps the list it was given, so add grows the same list that
				// getWifiDetailsContents returns and that click positions index into.
				if(!ControlUtils.isNull(mWifiContentsAdapter)){
					for (WifiDetailsContent wifiDetailsContent : page) {
						mWifiContentsAdapter.add(wifiDetailsContent);
					}
					mWifiContentsAdapter.notifyDataSetChanged();
				}else{
					mWifiContentsAdapter = new WifiContentsAdapter(mActivity,page);
				}
				
				gv.setAdapter(mWifiContentsAdapter);
				gv.setOnItemClickListener(mOnItemClickListener);
				// Jumps to the last item, e.g. after two full pages there are 42 items and
				// position 41 is selected.
				gv.setSelection(mWifiContentsAdapter.getMaxPosition());
				mPullRefreshGridView.onRefreshComplete();// 此处为了数据显示后 上拉框消失
				// A page of 21 moves mPage from 1 to 2; a page of 15 sets OVER, so the next
				// pull-up only shows the last-page Toast.
				if(page.size() == pageSize){
					mPage ++;
				}else{
					mPage = OVER;
				}
				
				break;
			case DATA_EMPTY:
				// mPage is left unchanged, so the next pull-up retries the same page.
				mPullRefreshGridView.onRefreshComplete();// 此处为了数据显示后 上拉框消失
				Toast.makeText(mActivity, "数据下载失败", Toast.LENGTH_SHORT).show();
				break;
			case PUSH_SUCESS:
				Toast.makeText(mActivity, "推送成功！", Toast.LENGTH_SHORT).show();

				break;
			case PUSH_FAIL:
				Toast.makeText(mActivity, "sorry,推送失败.", Toast.LENGTH_SHORT).show();
			default:
				break;
			}
		}
		
	};
	// The tapped position indexes the adapter's list, and the command goes to the IP of the Wi-Fi
	// device stored in CtrlPreferences.
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				WifiDetailsContent wifiDetailsContent =  mWifiContentsAdapter.getWifiDetailsContents().get(position);
				
				SendMsgClient sendMsgClient = new SendMsgClient(mActivity.getApplicationContext());
				sendMsgClient.setIP(CtrlPreferences.getWifiDevice(mActivity).getIp());
				
				DeviceCommand mDeviceCommand= new DeviceCommand();
				mDeviceCommand.setCode(mDeviceCommand.pushCode);
				mDeviceCommand.setMessage(getKeyvalue(wifiDetailsContent));
				
				sendMsgClient.sendMsg(mDeviceCommand);
				
				
				// The connection result is turned into a message so that its Toast is shown on
				// mHandler's thread.
				sendMsgClient.setConnStatus(new IConnStatus() {
					
					@Override
					public void onConnectChange(boolean status) {
							if(status){
								mHandler.sendEmptyMessage(PUSH_SUCESS);
							}else{
								mHandler.sendEmptyMessage(PUSH_FAIL);
							}
					}
				});
		}
	};
	
	// Gson serialises the item's VideoApp with an explicit TypeToken type, and the result becomes
	// the push command's message.
	private String getKeyvalue(WifiDetailsContent wifiDetailsContent){
		Type type = new TypeToken<VideoApp>() {  
        }.getType();  
        return JsonUtils.toJsonWithType(wifiDetailsContent.getmVideoApp(), type);
	}
	
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mHandler.removeCallbacks(mRunnable);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the adapter, so the next SUCESS message builds a new one from that page alone,
		// because mPage is not reset.
		if(!ControlUtils.isNull(mWifiContentsAdapter)){
			mWifiContentsAdapter = null;
		}
		System.gc();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Each pull-up starts a fresh thread for the current mPage.
		mHandler.removeCallbacks(mRunnable);
		mRunnable = new DataThread();
		mRunnable.start();
	}
	
}
