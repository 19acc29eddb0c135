/*
 * Grid adapter that gives each WifiDetailsContent a cell with its title and a thumbnail shown
 * through ImageLoader. The list passed in becomes the ArrayAdapter's list and is also the field
 * that getView, getMaxPosition and getWifiDetailsContents read. So items appended with add show up
 * in every one of them.
 */
package com.alraren.control.ctrl.wifi.smarttv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @Title: WifiContentsAdapter.java
 * @Package com.alraren.control.ctrl.wifi.smarttv
 */
public class WifiContentsAdapter extends ArrayAdapter<WifiDetailsContent> {
	private String TAG =WifiContentsAdapter.class.getName(); 
	private List<WifiDetailsContent> wifiDetailsContents ;
	private LayoutInflater inflater;
	private Context context;
	
	public WifiContentsAdapter(Context context,List<WifiDetailsContent> wifiDetailsContents){
		super(context, R.layout.jd_ctrl_adapter_wifi_content, wifiDetailsContents);
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.wifiDetailsContents = wifiDetailsContents;
		LogUtils.logError(TAG, "wifiDetailsContents:"+wifiDetailsContents);
	}
	
	public List<WifiDetailsContent> getWifiDetailsContents(){
		return wifiDetailsContents;
	}
	
	/**
	 * Gives -1 for an empty list, and the last index otherwise.
	 */
	public int getMaxPosition(){
		return wifiDetailsContents.size()-1;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// A recycled cell carries its holder in the view tag, so findViewById runs only when a new
		// cell is inflated.
		HodlerView hodlerView = new HodlerView(); 
		WifiDetailsContent wifiDetailsContent = wifiDetailsContents.get(position);
		if(view == null){
			view  = inflater.inflate(R.layout.jd_ctrl_adapter_wifi_content, null);
			hodlerView.title = (TextView) view.findViewById(R.id.title);
			hodlerView.ivSrc = (ImageView) view.findViewById(R.id.iv_src);
			view.setTag(hodlerView);
		}else{
			hodlerView =  (HodlerView) view.getTag();  
		}
		
		download(wifiDetailsContent,hodlerView.ivSrc);
		
		hodlerView.title.setText(wifiDetailsContent.getTitle());
		
		
		return view;
	
	}
	
	
	/**
	 * 下载图片
	 * @param wifiDetailsContent
	 * @param imageView
	 */
	private void download(WifiDetailsContent wifiDetailsContent,ImageView imageView){
		// No image is requested when the item, its thumb or its URL is missing.
		if(!ControlUtils.isNull(wifiDetailsContent)){
			WifiThumbImg wifiThumbImg = wifiDetailsContent.getThumbImg();
			if(!ControlUtils.isNull(wifiThumbImg)){
				String url = wifiThumbImg.getThumb_url();
				if(!ControlUtils.isEmptyString(url)){
					ImageLoader.getInstance().displayImage(url, imageView);
				}
			}
		}
	}
	
	class HodlerView{
		TextView title;
		ImageView ivSrc;
	}

	/**
	 * Replaces the list that getView and getWifiDetailsContents read, then redraws the grid.
	 */
	public void updateData(List<WifiDetailsContent> wifiDetailsContents) {
		this.wifiDetailsContents = wifiDetailsContents;
		notifyDataSetChanged();
	}
}
