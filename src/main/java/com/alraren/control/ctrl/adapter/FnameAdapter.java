package com.alraren.control.ctrl.adapter;

import static com.alraren.control.sys.util.ControlUtils.isEmptyString;
import static com.alraren.control.sys.util.ResourceUtils.getResourceId;
import static com.alraren.control.sys.util.ResourceUtils.idType;
import static com.alraren.control.sys.util.ResourceUtils.layoutType;
import static com.alraren.control.sys.util.ResourceUtils.stringType;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alraren.control.ctrl.model.Results;

import java.util.List;

/**
 * Brand list in sort-letter order. The first brand of each letter shows the letter above its
 * name; the common brands ("@") come first under one heading.
 */
public class FnameAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Results> fnames;

	public FnameAdapter(Context context, List<Results> fnames) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.fnames = fnames;
	}

	@Override
	public int getCount() {
		return fnames.size();
	}

	@Override
	public Object getItem(int position) {
		return fnames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(getResourceId(context, layoutType, "jd_ctrl_adapter_fname"), null);
		}
		TextView catalog = (TextView) convertView.findViewById(getResourceId(context, idType, "tv_catalog"));
		TextView name = (TextView) convertView.findViewById(getResourceId(context, idType, "tv_fname"));
		Results results = fnames.get(position);
		String letter = results.getSortLetters();
		if (!isEmptyString(letter) && position == getPositionForSection(letter.charAt(0))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText("@".equals(letter)
					? context.getString(getResourceId(context, stringType, "jd_ctrl_common_brand")) : letter);
		} else {
			catalog.setVisibility(View.GONE);
		}
		name.setText(results.getName().replace("@", ""));
		return convertView;
	}

	/**
	 * Position of the first brand whose sort letter starts with section, or -1 if there is none.
	 */
	public int getPositionForSection(char section) {
		for (int i = 0; i < fnames.size(); i++) {
			String letter = fnames.get(i).getSortLetters();
			if (!isEmptyString(letter) && Character.toUpperCase(letter.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}
}
