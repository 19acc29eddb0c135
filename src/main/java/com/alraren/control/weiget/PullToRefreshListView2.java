package com.alraren.control.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The guess list. It has no pull gesture of its own; onRefreshComplete redraws the rows once
 * new data has been merged.
 */
public class PullToRefreshListView2 extends ListView {

	public PullToRefreshListView2(Context context) {
		super(context);
	}

	public PullToRefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onRefreshComplete() {
		invalidateViews();
	}
}
