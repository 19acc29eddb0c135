package com.alraren.control.ctrl.wifi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.alraren.control.R;
import com.alraren.control.ctrl.wifi.config.WifiDeviceState;

import java.util.List;

/**
 * Wi-Fi boxes by MAC address with one checked row: at first the bound box, if any, then the row
 * last tapped.
 */
public class DeviceListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<WifiDeviceState> devices;
	private int checkedPosition = -1;

	public DeviceListAdapter(Context context, List<WifiDeviceState> devices) {
		this.inflater = LayoutInflater.from(context);
		this.devices = devices;
		for (int i = 0; i < devices.size(); i++) {
			if (devices.get(i).getConnected()) {
				checkedPosition = i;
				break;
			}
		}
	}

	/**
	 * The checked row, or -1 while none is checked.
	 */
	public int getCheckedPosition() {
		return checkedPosition;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.jd_ctrl_adapter_wifi_bind_item, null);
		}
		RadioButton device = (RadioButton) convertView.findViewById(R.id.rb_wifi_device);
		device.setText(devices.get(position).getDevice().getMacAddress());
		device.setChecked(position == checkedPosition);
		device.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkedPosition = position;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
