package com.alraren.control.weiget;

import android.content.Context;
import android.util.AttributeSet;

import com.alraren.control.ctrl.ui.widget.NoScrollGridView;

/**
 * The grid of related programmes on a programme's page, as tall as all its rows.
 */
public class RecommendGridView extends NoScrollGridView {

	public RecommendGridView(Context context) {
		super(context);
	}

	public RecommendGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
