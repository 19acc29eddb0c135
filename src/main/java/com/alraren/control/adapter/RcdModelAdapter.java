/*
 * Shows a list of strings, each of the form "id,model", as two-column rows. Row ids are the
 * positions, and rows are reused when the list passes one back.
 */
package com.alraren.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alraren.control.R;

import java.util.List;

public class RcdModelAdapter extends BaseAdapter {

	private Context context;
	private List<String> items;
	private LayoutInflater inflater;

	public RcdModelAdapter(Context context, List<String> items) {
		this.context = context;
		// The list is kept as given, so later changes to it show up once the list is refreshed.
		this.items = items;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rcdmodel_list_item, null);
		}

		TextView tv_modelid = (TextView) convertView
				.findViewById(R.id.tv_rcdmodel_id);
		TextView tv_model = (TextView) convertView
				.findViewById(R.id.tv_rcdmodel);

		// Each item must contain a comma. For "12,Living room" the id column shows "12" and the
		// model column shows "Living room". An item without a comma throws at index [1].
		tv_modelid.setText(items.get(position).split(",")[0]);
		tv_model.setText(items.get(position).split(",")[1]);
		return convertView;
	}

}
