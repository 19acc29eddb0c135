/*
 * Feeds a grid of device types, one square cell per DeviceType, each showing the type name over an
 * icon. The constructor reads the stored device code and, from a string array of "code:id,id,..."
 * entries, the ids that code supports. getView dims every cell, then restores full opacity and
 * white text only for those ids. Icons are found by turning a type id into a name through a second
 * "id,name" string array and resolving the drawable "jd_ctrl_d_<name>" at run time.
 */
package com.alraren.control.ctrl.adapter;

import static com.alraren.control.sys.util.ControlUtils.isEmptyStringArray;
import static com.alraren.control.sys.util.ResourceUtils.arrayType;
import static com.alraren.control.sys.util.ResourceUtils.colorType;
import static com.alraren.control.sys.util.ResourceUtils.drawableType;
import static com.alraren.control.sys.util.ResourceUtils.getResourceId;
import static com.alraren.control.sys.util.ResourceUtils.idType;
import static com.alraren.control.sys.util.ResourceUtils.layoutType;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.model.DeviceType;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.PreferenceStore;

import java.util.Arrays;
import java.util.List;

public class DeviceTypeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private String logTag=DeviceTypeAdapter.class.getSimpleName();
	private List<DeviceType> types;
	private  String[] supportedTypes;
	/**
	 * Screen width minus 2 px; getView splits it into three square columns, e.g. 1080 px gives
	 * 1078/3 = 359 px per side.
	 */
	private int itemSize=0;
	private String deviceCode;
	public DeviceTypeAdapter(Context context,List<DeviceType> types){
		this.context = context;
		this.types = types;
		this.inflater = LayoutInflater.from(this.context);
		itemSize= UiUtility.getScreenWidth(context)-2;
		// Must be read before loadSupportedTypes runs, since that method compares each array
		// entry's code with this value.
		deviceCode = PreferenceStore.getString(this.context, "device_code");
		loadSupportedTypes();
	}
	
	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(getResourceId(context, layoutType, "jd_ctrl_adapter_device_type"), null);
		}
		convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize/3, itemSize/3));
		TextView idView = (TextView) convertView.findViewById(getResourceId(context, idType, "tv_device_type_id"));
		TextView nameView = (TextView) convertView.findViewById(getResourceId(context, idType, "tv_device_type_name"));
		ImageView iconView = (ImageView) convertView.findViewById(getResourceId(context, idType, "btn_label"));
		iconView.setVisibility(View.VISIBLE);
		DeviceType type = types.get(position);
		// Only a first item whose id is 1 gets the label above it. Every other cell hides the
		// label, which matters because convert views are reused.
		if(position==0&&"1".equals(type.getId()+"")){
			idView.setText(R.string.switch_tv);
			idView.setVisibility(View.VISIBLE);
		}else{
			idView.setVisibility(View.GONE);
		}
		idView.setTag(type.getId()+"");
		LogUtils.logInfo(logTag, " id:"+type.getId());
		nameView.setText(type.getTypename());
		try {
			iconView.setBackgroundResource(getResourceId(context, drawableType, "jd_ctrl_d_"+lookupTypeName(type.getId()+"")));
			nameView.setTextColor(context.getResources().getColor(getResourceId(context, colorType, "color_half_white")));
			Drawable background=  iconView.getBackground();
			// The name view's tag records whether the type is supported; it starts false and turns
			// true only on a match below.
			nameView.setTag(false);
			// 126 of 255 is roughly half opacity, kept by every type not found in supportedTypes.
			background.setAlpha(126);
			// types supported by this device are shown fully opaque
			if(!isEmptyStringArray(supportedTypes)){
				for(int i=0;i<supportedTypes.length;i++){
					if(supportedTypes[i].equals(type.getId()+"")){
						 nameView.setTextColor(context.getResources().getColor(android.R.color.white));
						 nameView.setTag(true);
						 background.setAlpha(255);
						 break;
					}
				}
			}
		}catch(Exception e){
			// Any failure in the icon or colour steps is only logged, and the cell is returned as
			// it stands.
			LogUtils.logInfo(logTag, " error:"+e.getMessage());
		}
		return convertView;
	}

	/**
	 * Takes the first entry whose part before ":" equals deviceCode and splits the part after it
	 * on commas, e.g. an entry "A:1,2" gives ids "1" and "2". If no entry matches, supportedTypes
	 * stays null and no cell is brightened.
	 */
	private void loadSupportedTypes(){
		String[] types = context.getResources().getStringArray(getResourceId(context, arrayType, "jd_ctrl_model_type"));
		for(int i=0;i<types.length;i++){
			String[] modelTypes = types[i].split(":");
			if(modelTypes[0].equals(deviceCode)){
				supportedTypes = modelTypes[1].split(",");
				break;
			}
		}		
	}
	
	/**
	 * Matching is by prefix, so the first entry beginning with the id's digits is used and the
	 * text after its first comma is returned. With no match it returns an empty string.
	 */
	private String lookupTypeName(String typeId){
		List<String> typeLables = Arrays.asList(context.getResources().getStringArray(getResourceId(context, arrayType, "jd_ctrl_type")));
		for(int i=0;i<typeLables.size();i++){
			if(typeLables.get(i).startsWith(typeId)){
				return typeLables.get(i).split(",")[1];
			}
		}
		return "";
	}
	
}
