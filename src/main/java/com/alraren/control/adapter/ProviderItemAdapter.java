/*
 * Lists Operators entries, showing each name and marking with the toggle_add image the provider
 * whose id matches the one saved in PreferenceStore. The adapter extends the raw ArrayAdapter, so
 * getItem and getOperator cast stored items back to Operators.
 */
package com.alraren.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.model.Operators;
import com.alraren.control.util.PreferenceStore;

import java.util.List;

/**
 * 运营商列表Adapter
 * 
 */

public class ProviderItemAdapter extends ArrayAdapter {
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 填充器
	 */
	private LayoutInflater inflater;

	/**
	 * Goes through getOperator, which calls super.getItem rather than this method, so there is no
	 * recursion and callers get an Operators instance.
	 */
	public Object getItem(int position) {
		return getOperator(position);
	}

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 * @param objects
	 *            数据
	 */
	public ProviderItemAdapter(Context context, List<Operators> objects) {

		super(context, R.layout.providers_listview_item, objects);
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
	public ProviderItemAdapter(Context context, List<Operators> objects,
			int selectedId) {

		super(context, R.layout.providers_listview_item, objects);
		this.initContext(context);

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
		ProviderItemHolder holder = new ProviderItemHolder();
		Operators provider = this.getOperator(position);

		// Each call inflates a new row, so the icon is set only on a match; other rows keep the
		// layout's default image.
		convertView = this.inflater.inflate(R.layout.providers_listview_item,
				null);
		holder.titleView = (TextView) convertView
				.findViewById(R.id.provider_item_title);
		holder.iconView = (ImageView) convertView
				.findViewById(R.id.provider_item_toggleButton);

		convertView.setTag(holder);

		String providerName = provider.getName();
		holder.titleView.setText(providerName);

		String providerId = PreferenceStore.getProviderId(context);

		// The saved id is compared with the provider id in string form, so an id of 5 matches a
		// saved "5".
		if (providerId.equals(provider.getId() + "")) {
			holder.iconView.setImageResource(R.drawable.toggle_add);
		}

		return convertView;
	}

	public Operators getOperator(int position) {
		return (Operators) super.getItem(position);
	}

	private class ProviderItemHolder {
		TextView titleView;
		ImageView iconView;
	}
}
