/*
 * Lists remote controls by name. setControls replaces the backing list and calls
 * notifyDataSetChanged so the list redraws. getView binds each row's text view and stores the
 * RemoteControl in that view's tag.
 */
package com.alraren.control.ctrl.adapter;

import static com.alraren.control.sys.util.ResourceUtils.getResourceId;
import static com.alraren.control.sys.util.ResourceUtils.idType;
import static com.alraren.control.sys.util.ResourceUtils.layoutType;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alraren.control.ctrl.model.RemoteControl;

import java.util.List;

public class RemoteControlAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context context;
	private List<RemoteControl> controls;
	
	public RemoteControlAdapter(Context context, List<RemoteControl> controls){
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.controls = controls;
	}

	public void setControls(List<RemoteControl> controls){
		this.controls = controls;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return controls.size();
	}

	@Override
	public Object getItem(int position) {
		return controls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on each call but replaced by the stored one when a view is
		// reused.
		ViewHolder holder = new ViewHolder();
		RemoteControl remoteControl = controls.get(position);
		if(convertView == null){
			convertView = inflater.inflate(getResourceId(context, layoutType, "jd_ctrl_remotecontrol_listitem"), null);
			holder.nameView = (TextView) convertView.findViewById(getResourceId(context, idType, "tv_showname"));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every "@" is removed from the shown name.
		holder.nameView.setText(remoteControl.getRcName().toString().replace("@", ""));
		// The bound RemoteControl travels with the text view, so code holding the view can read
		// it.
		holder.nameView.setTag(remoteControl);
		return convertView;
	}
	
	class ViewHolder{
		TextView nameView;
	}
}
