/*
 * Shows a list of guessing items that is loaded on a background thread and reloaded whenever a
 * "suncam.update.interact" broadcast arrives. The Download thread stores the fetched list in
 * mGuessings and posts message 1 to mHandler. On the main thread, mHandler swaps the loading
 * layout for the content and shows either the list or a no-data label. Tapping an item stores its
 * link as "barcodeContent" in AppConfig2 and opens JDShowBarcodeContentActivity with the link as
 * GUESS_URL. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.alraren.control.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.adapter.GuessAdapter;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.entities.GuessingInfo;
import com.alraren.control.image.AppConfig2;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;

import java.util.List;

public class JDProgramInteractActivity extends RotationActivity {
	private ListView mListView;
	private GuessAdapter mGuessAdapter;
	private ControlRepository channelInfoBusinessManage;
	private List<GuessingInfo> mGuessings;
	private TextView mListDataLogo;
	private LinearLayout mMainLayout;
	private LinearLayout mLoadingLayout;
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.program_interact);
		 channelInfoBusinessManage = new ChannelDataManager(this);
		 mMainLayout = (LinearLayout) findViewById(R.id.program_details_interact_content);
		 mListView = (ListView) findViewById(R.id.guess_listView);
		 mListDataLogo = (TextView) findViewById(R.id.program_list_no_data);
		 mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		 
		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> paramAdapterView,
					View paramView, int paramInt, long paramLong) {
				GuessingInfo item = (GuessingInfo)paramAdapterView.getItemAtPosition(paramInt);
				
				if(item != null){
					String url = item.getLinks();
					AppConfig2.getInstance(JDProgramInteractActivity.this)
		            .setAttribute("barcodeContent", url);
		          LogUtils.logError("ProgramInteractActivity：url", url);
		          Intent i = new Intent(JDProgramInteractActivity.this, JDShowBarcodeContentActivity.class);
		          // CLEAR_TOP reuses an existing JDShowBarcodeContentActivity in the task and
		          // clears any activities above it, instead of stacking a second copy.
		          i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("GUESS_URL", url);
					startActivity(i);
				}
			}
			
		 });

		 // The first load runs off the main thread; its result comes back through mHandler.
		 new Download("").start();
		 //注册广播接收机
		 registerReceiver(mBroadcastReceiver, new IntentFilter("suncam.update.interact"));
	 }

	 //广播接收者，接收发送过来的 消息
  	private BroadcastReceiver mBroadcastReceiver = new UpdateBroadCast();
  	
  	class UpdateBroadCast extends BroadcastReceiver{
  		
  		@Override
  		public void onReceive(Context context, Intent intent) {
  			// onReceive runs on the main thread, so updateData can change views directly.
  			updateData();
  		}
  	}
  	 
  	//更新数据
 	private void updateData() {
 		// Shows the loading layout before starting the reload; message 1 in mHandler reverses it.
 		showLoadingLayout();
 		new Download("").start();
 	}
 	
 	public void showLoadingLayout(){
 		 
 		ControlUtils.hideView(mMainLayout);
 	    ControlUtils.showView(mLoadingLayout);
 	}
 	 
	@Override
	protected void onResume() {
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}

	/**
	 * Created on the main thread, so handleMessage runs there and can touch views set from the
	 * Download thread's result.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				ControlUtils.goneView(mLoadingLayout);
				ControlUtils.showView(mMainLayout);
				// A null or empty list shows the no-data label, and the adapter is replaced only
				// when items are present.
				if(!ControlUtils.isEmptyList(mGuessings)){
					mGuessAdapter = new GuessAdapter(JDProgramInteractActivity.this, mGuessings);
				  mListView.setAdapter(mGuessAdapter);
				  ControlUtils.goneView(mListDataLogo);
				}else{
					ControlUtils.showView(mListDataLogo);
				}
				break;
			
			}
		}
  		
     };
     
	class Download extends Thread{
		
		private String programEPGId;
		
		public Download(String programEPGId){
			this.programEPGId = programEPGId;
		}
		@Override
		public void run() {
			// mGuessings is written here on the background thread and read only after message 1 is
			// delivered.
			mGuessings =  channelInfoBusinessManage.getGuessings();
			mHandler.sendEmptyMessage(1);
		}
	}
 	
 	 @Override
 		protected void onDestroy() {
 			   //注销监听
 				unregisterReceiver(mBroadcastReceiver);
 				// Unregistering before super.onDestroy pairs with the registerReceiver call in
 				// onCreate.
 				super.onDestroy();
 		    }
 	 
 	
}
