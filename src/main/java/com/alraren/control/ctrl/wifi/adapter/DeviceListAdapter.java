/*
 * Shows each online box's MAC beside a square image and remembers one checked row in
 * checkedPosition. The constructor checks the first entry whose getConnected is true. A row click
 * stores that position and redraws the list, after which only that row shows the selected image.
 */
package com.alraren.control.ctrl.wifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.wifi.config.WifiDeviceState;

import java.util.List;

/**
 * Single-choice list of the online Wi-Fi boxes. The bound box starts checked; a tap on a row
 * checks that row instead.
 */
public class DeviceListAdapter extends BaseAdapter {
	private List<WifiDeviceState> devices;
	private LayoutInflater inflater;
	private int checkedPosition = -1;

	public DeviceListAdapter(Context context, List<WifiDeviceState> devices) {
		this.devices = devices;
		inflater = LayoutInflater.from(context);
		// Only the first connected box is checked; when none is connected the position stays -1.
		for (int i = 0; i < devices.size(); i++) {
			if (devices.get(i).getConnected()) {
				checkedPosition = i;
				break;
			}
		}
	}

	/** -1 while no row is checked */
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.jd_ctrl_adapter_wifi_device, null);
			holder = new HolderView();
			holder.tvWifiDevice = (TextView) convertView.findViewById(R.id.tv_wifi_device);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		holder.tvWifiDevice.setText(devices.get(position).getDevice().getMacAddress());
		// The image is set on every bind, so a recycled view never keeps another row's state.
		holder.iv.setImageResource(position == checkedPosition ? R.drawable.jd_ctrl_selected_small_square
				: R.drawable.jd_ctrl_unselected_small_square);
		// The listener is replaced on every bind so that it captures this row's position, not the
		// position of the view's earlier row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkedPosition = position;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class HolderView {
		TextView tvWifiDevice;
		ImageView iv;
	}
}
