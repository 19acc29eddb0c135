/*
 * Maps wheel positions to numbers by offset: position i shows min + i. The count includes both
 * ends, so min 1 and max 12 give 12 rows labelled 1 to 12.
 */
package com.alraren.control.controls;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter for the whole numbers from min to max, each shown as a centred text row.
 */
public class NumericWheelAdapter implements WheelViewAdapter {

	private final Context mContext;
	private final int mMin;
	private final int mMax;
	private final List<DataSetObserver> mObservers = new ArrayList<DataSetObserver>();

	public NumericWheelAdapter(Context context, int min, int max) {
		mContext = context;
		mMin = min;
		mMax = max;
	}

	@Override
	public int getItemsCount() {
		return mMax - mMin + 1;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parentWheel) {
		TextView view = (TextView) getEmptyItem(convertView, parentWheel);
		view.setText(String.valueOf(mMin + index));
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// WheelView also calls this for slots past either end of the range, so a freshly built row
		// has no text.
		if (convertView instanceof TextView) {
			return convertView;
		}
		TextView view = new TextView(mContext);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(24);
		// 8 dp of vertical padding converted to pixels: at density 2 that is 16 px above and
		// below. The text size of 24 is in sp.
		int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(0, padding, 0, padding);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservers.remove(observer);
	}
}
