/*
 * Adapts a list of WifiDevice objects to a ListView, showing one text row per device. The list is
 * held by reference, not copied, so addDevice and deleteDevice change the caller's own list. Each
 * change calls notifyDataSetChanged so the ListView redraws.
 */
package com.alraren.control.ctrl.wifi.smarttv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.sys.util.LogUtils;
import com.zalsatec.wifi.model.WifiDevice;

import java.util.List;

public class WifiDevicesAdapter extends BaseAdapter {
	private List<WifiDevice> wifiDevices;
	private LayoutInflater inflater;
	private String TAG = WifiDevicesAdapter.class.getName();
	private Context context;

	public WifiDevicesAdapter(Context context, List<WifiDevice> wifiDevices) {
		super();
		this.context = context;
		this.wifiDevices = wifiDevices;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return wifiDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return wifiDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when devices are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView holder = new HodlerView();
		final WifiDevice item = wifiDevices
				.get(position);
		// A row is inflated only when the ListView has none to recycle. The holder stored as the
		// tag spares recycled rows from repeating findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.jd_ctrl_adapter_wifi_device,
					null);
			holder.tvWifiDevice = (TextView) convertView
					.findViewById(R.id.tv_wifi_device);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		} else {
			holder = (HodlerView) convertView.getTag();
		}
		LogUtils.logError(TAG , "name:"+item.getName());
		// A type equal to "type_box" gets the box label; any other type gets the TV label.
		String typeName = item.getType().equals("type_box")?"智能盒子":"智能电视";

		holder.tvWifiDevice.setText(typeName+ " " + item.getName());
		return convertView;
	}

	public void setDeviceList(List<WifiDevice> wifiDevices) {
		this.wifiDevices = wifiDevices;
		this.notifyDataSetChanged();
	}

	public void addDevice(WifiDevice wifiDevice) {
		this.wifiDevices.add(wifiDevice);
		this.notifyDataSetChanged();
	}
	
	public void deleteDevice(WifiDevice wifiDevice){
		this.wifiDevices.remove(wifiDevice);
		this.notifyDataSetChanged();
	}

	class HodlerView {
		TextView tvWifiDevice;
		ImageView iv;
	}
}
