/*
 * Shows a centred popup with a grid of the recommended programs for one category id and a button
 * that closes it. The constructor loads the list synchronously from ChannelDataManager and then
 * calls init to build the window, so show, setWidth and dismiss can be used right after
 * construction.
 */
package com.alraren.control.controls;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.alraren.control.R;
import com.alraren.control.adapter.ChannelAddOrDeleteAdapter;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.entities.RecommendPlayProgramInfo;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.sys.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AddOrDeleteChanelPopWindow {
	private Activity mActivity;
	private LayoutInflater inflater;
	private PopupWindow abortWindow;
	private int width;
	private GridView gridView;
	private ChannelAddOrDeleteAdapter mChannelAddOrDeleteAdapter;
	private Button exitBtn;
	private ControlRepository mChannelInfoBusinessManage;
	private int catid;
	private List<RecommendPlayProgramInfo> listRPInfo = new ArrayList<RecommendPlayProgramInfo>();
	/**
	 * Only replaces the stored activity; the adapter and window already built in init keep the one
	 * passed to the constructor.
	 */
	public void setActivity(Activity activity) {
		mActivity = activity;
	}
	public AddOrDeleteChanelPopWindow(Activity activity,int catid) {
		mActivity = activity;
		this.catid = catid;
		mChannelInfoBusinessManage = new ChannelDataManager(activity);
		listRPInfo = mChannelInfoBusinessManage.getColumnRecommendsById(this.catid, false);
		inflater = LayoutInflater.from(activity);
		
		LogUtils.logError("AddOrDeleteChanelPopWindow", "size:"+listRPInfo.size()+"listRPInfo:"+listRPInfo);
		
		init();
	}
	
	public void init() {
		// Guarded so repeated init calls reuse the first window and adapter instead of inflating
		// again.
		if (abortWindow == null) {
			View view = inflater.inflate(
					R.layout.popwindow_add_or_delete_channel, null);
			gridView = (GridView) view.findViewById(R.id.chanel_gridview);
			exitBtn = (Button) view.findViewById(R.id.dialog_delete);
			
			mChannelAddOrDeleteAdapter = new ChannelAddOrDeleteAdapter(mActivity,listRPInfo);
			
			gridView.setAdapter(mChannelAddOrDeleteAdapter);
			DisplayMetrics dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Sized from the full display metrics: a 1080 by 1920 px screen gives a 1026 by 1344
			// px popup.
			abortWindow = new PopupWindow(view, dm.widthPixels * 19
					/ 20, dm.heightPixels* 7
					/ 10);
			abortWindow.setFocusable(true);
			abortWindow.setBackgroundDrawable(mActivity.getResources()
					.getDrawable(R.drawable.bg_popup_window));

			abortWindow.setOutsideTouchable(true);

			exitBtn.setOnClickListener(new ClickListener());
		}
	}
	
	/**
	 * 设置窗口宽度
	 */
	public void setWidth(int width) {
		this.width = width;
		// Changes the live window's width; the height set in init is kept.
		abortWindow.setWidth(this.width);
	}
	
	
	public void show(View view) {
		abortWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	
	public PopupWindow getAbortWindow() {
		return abortWindow;
	}
	public void dismiss(){
		abortWindow.dismiss();
	}
	class ClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the close button is given this listener, so dialog_delete is the single case
			// handled.
			switch (v.getId()) {

			case R.id.dialog_delete:
				dismiss();
				break;
			}
		}
	}	

}
