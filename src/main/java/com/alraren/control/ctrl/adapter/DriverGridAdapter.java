/*
 * Fills a three-column grid with connection types (Contype), each cell showing a name and an icon
 * chosen from the type's drive value. Icons are resolved by reflection on R.drawable using the key
 * from getIconKey. The cell background reflects selectedPosition, and -1 turns every cell white.
 * Views are recycled through a ViewHolder created once per inflated view.
 */
package com.alraren.control.ctrl.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.model.AllConType.Contype;
import com.alraren.control.image.AsyncImageLoader;
import com.alraren.control.sys.util.LogUtils;
import com.umeng.common.message.Log;

import java.lang.reflect.Field;
import java.util.List;

public class DriverGridAdapter extends ArrayAdapter<Contype> {

	private Context context;
	private LayoutInflater inflater;
	private String logTag=DriverGridAdapter.class.getSimpleName();
	private AsyncImageLoader imageLoader;
	/**
	 * Full screen width in pixels; each cell is a square of a third of it.
	 */
	private int itemSize;
	private int selectedPosition=-1;

	public DriverGridAdapter(Context context,List<Contype> items,int selectedPosition){
		super(context,R.layout.jd_ctrl_driver_item, items);
		this.context  = context;
		inflater = LayoutInflater.from(context);
		imageLoader = new AsyncImageLoader(this.context);
		itemSize = this.context.getResources().getDisplayMetrics().widthPixels;
		this.selectedPosition =selectedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Contype contype=getItem(position);
		if (convertView == null) {
			holder =  new ViewHolder();
			convertView = inflater.inflate(R.layout.jd_ctrl_driver_item, null);
			// Above API 19 a plain ViewGroup.LayoutParams is set, otherwise the AbsListView
			// subclass.
			if(Build.VERSION.SDK_INT>19)
				convertView.setLayoutParams(new ViewGroup.LayoutParams(itemSize/3, itemSize/3));
			else
				convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize/3, itemSize/3));
			bindViewHolder(convertView,holder);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();
		holder.nameText.setText(contype.getName());
		try {
			Log.d("wave", "contype:"+contype);
			// A missing field throws, which is logged and leaves the icon as it was, so a reused
			// view may still show an earlier icon.
			Field field =R.drawable.class.getField("jd_ctrl_icon_"+getIconKey(contype));
			int resId = field.getInt(null);
			holder.iconView.setImageResource(resId);
		} catch (Exception e) {
			LogUtils.logError(logTag, "error:"+e.getMessage());
		}
		// A type whose name equals the headset string gets the headset icon, overriding the
		// drive-based one.
		if(contype.getName().equals(context.getResources().getString(R.string.headset)))
			holder.iconView.setImageResource(R.drawable.jd_ctrl_icon_headset);
		if(position==selectedPosition){
			convertView.setBackgroundResource(R.drawable.jd_ctrl_bg_gridview_selected);
		}else
			convertView.setBackgroundResource(android.R.color.transparent);
		// Runs after the selection check, so -1 overrides it with white for every cell.
		if(-1==selectedPosition){
			convertView.setBackgroundResource(android.R.color.white);
		}
		return convertView;
	}

	private void bindViewHolder(View convertView,
								ViewHolder holder) {
		holder.nameText = (TextView)convertView.findViewById(R.id.driver_name);
		holder.iconView = (ImageView)convertView.findViewById(R.id.iv_icon);
		// Applied only when a view is first inflated; selectedPosition -1 or -2 switches to this
		// text colour.
		if(-1==selectedPosition||-2==selectedPosition){
			holder.nameText.setTextColor(context.getResources().getColor(R.color.driver_text_coloer));
		}
	}

	/**
	 * Maps drive 1 to "audio", 2 to "audiotwo", 3 to "wifi" and 0 to "phone"; any other value
	 * keeps "audio".
	 */
	@SuppressWarnings("static-access")
	public String getIconKey(Contype contype)
	{
		String key="audio";
		switch (contype.getDrive()) {
			case 1:
			key = "audio";
			break;
			case 2:
			key = "audiotwo";						
			break;
			case 3:
			key = "wifi";
			break;			
			case 0:
				key="phone";				
			default:				
			break;			
		}
		return key;
	}
	
	class ViewHolder
	{
		ImageView iconView;
		TextView nameText;
	}
}
