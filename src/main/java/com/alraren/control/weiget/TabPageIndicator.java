/*
 * Keeps one text tab per page of a ViewPager in a horizontal row inside the scroll view, rebuilt
 * on each setViewPager call. The indicator registers itself on the pager. onPageSelected recolours
 * the tabs and centres the chosen one, and each of the three pager callbacks is then passed to
 * mListener when one is set. A tab tap goes the other way: it sets the pager's current item, which
 * reaches onPageSelected in turn.
 */
package com.alraren.control.weiget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs, one per page of a ViewPager, titled by the adapter's page titles.
 * A tap on a tab shows its page; the current page's tab is highlighted and scrolled into view.
 * Page changes are passed on to the listener set here.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private static final int COLOR_SELECTED = Color.rgb(0x2a, 0x8b, 0xd5);
	private static final int COLOR_NORMAL = Color.DKGRAY;

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	/**
	 * The tag is the tab's index, set in setViewPager. Tabs exist only after that call, so
	 * mViewPager is set by the time a tap arrives.
	 */
	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			mViewPager.setCurrentItem((Integer) view.getTag());
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		// The row wraps its content in width, so with many tabs it grows past the view and
		// scrolls.
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/** Builds the tabs from the pager's current adapter; call again when the pages change. */
	public void setViewPager(ViewPager viewPager) {
		// Unhooks the previous pager so it no longer changes the highlight.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = viewPager;
		mViewPager.addOnPageChangeListener(this);
		mTabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// A pager without an adapter gets no tabs.
		int count = adapter == null ? 0 : adapter.getCount();
		// 12 dp of side padding, e.g. 24 px at density 2.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setTag(i);
			tab.setOnClickListener(mTabClickListener);
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		select(viewPager.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void updateTab(int index, String title) {
		// An index outside the row gets null from getChildAt and is ignored.
		View tab = mTabLayout.getChildAt(index);
		if (tab instanceof TextView) {
			((TextView) tab).setText(title);
		}
	}

	private void select(int position) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
		// A position with no tab colours every tab as unselected and skips the scroll.
		final View tab = mTabLayout.getChildAt(position);
		if (tab != null) {
			// Posted so that the tab's position and width are read after layout.
			post(new Runnable() {
				@Override
				public void run() {
					// Centres the tab: left 600 and width 200 in a 1000 px view give 600 - (1000 -
					// 200) / 2 = 200.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
