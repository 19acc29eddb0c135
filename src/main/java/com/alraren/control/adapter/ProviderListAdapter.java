/*
 * Lists operators with a toggle per row, checking the row whose name equals the cached provider
 * name. That check applies only when the city id given to this adapter equals the saved city id.
 * getView inflates a fresh row each time and records the checked toggle in checkedToggle.
 */
package com.alraren.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alraren.control.R;
import com.alraren.control.ctrl.model.Operators;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.util.PreferenceStore;

import java.util.List;

/**
 * 运营商列表Adapter
 * 
 */

public class ProviderListAdapter extends ArrayAdapter<Operators> {
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 填充器
	 */
	private LayoutInflater inflater;
	/**
	 * Set by getView to the toggle of the matching row and not cleared within this class;
	 * package-private, so other classes in this package can read it.
	 */
	CompoundButton checkedToggle;
	
	/**
	 * Stays 0 with the two-argument constructor, so rows are then checked only when the saved city
	 * id is also 0.
	 */
	private int selectedId;

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 * @param objects
	 *            数据
	 */
	public ProviderListAdapter(Context context, List<Operators> objects) {
		super(context, R.layout.provider_listview_item, objects);
		this.initContext(context);
	}

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 * @param objects
	 *            数据
	 */
	public ProviderListAdapter(Context context, List<Operators> objects,
			int selectedId) {
		super(context, R.layout.provider_listview_item, objects);
		this.initContext(context);
		this.selectedId = selectedId;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            上下文
	 */
	private void initContext(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProviderListHolder holder = new ProviderListHolder();

		Operators provider = this.getItem(position);
		convertView = this.inflater.inflate(R.layout.provider_listview_item,
				null);
		holder.titleView = (TextView) convertView
				.findViewById(R.id.provider_item_title);
		holder.toggleView = (ToggleButton) convertView
				.findViewById(R.id.provider_item_toggleButton);
		convertView.setTag(holder);

		String providerName = provider.getName();
		String providerNameCache = PreferenceStore.getProviderName(context);
		holder.titleView.setText(providerName);
		
		int cityId = PreferenceStore.getCityId(context);

		// All three must hold: built with selectedId 12, with saved city id 12 and cached name
		// "X", only rows named "X" are checked; an empty name never matches.
		if (selectedId == cityId
				&& !ControlUtils.isEmptyString(providerName)
				&& providerName.equals(providerNameCache)) {
			holder.toggleView.setChecked(true);
			// The matching title also takes focus and the selected state; every other row has its
			// selected state cleared.
			holder.titleView.requestFocus();
			holder.titleView.setSelected(true);

			checkedToggle = holder.toggleView;
		} else {
			holder.toggleView.setChecked(false);
			holder.titleView.setSelected(false);
		}
		return convertView;
	}

	private class ProviderListHolder {
		TextView titleView;
		ToggleButton toggleView;
	}

}
