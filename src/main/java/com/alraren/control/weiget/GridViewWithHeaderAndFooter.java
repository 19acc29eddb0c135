/*
 * Lets a GridView show full-width footers by wrapping its adapter. The wrapper forwards item calls
 * to the inner adapter and passes its data changes on. It fills the positions after the items with
 * blank cells and footer rows, each footer kept in mFooters as a frame sized to the grid's inner
 * width.
 */
package com.alraren.control.weiget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView with footer views under its items, each a whole row wide. The adapter set is
 * wrapped: after the items come empty cells up to the end of the row, then for each footer one
 * cell as wide as the grid followed by hidden cells that fill its row.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private final List<View> mFooters = new ArrayList<View>();

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Takes effect with the next setAdapter. */
	public void addFooterView(View footer) {
		FrameLayout row = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// Before the grid is laid out its width is 0, so this width can go negative; it is
				// clamped to 0 below.
				int width = GridViewWithHeaderAndFooter.this.getWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
						- GridViewWithHeaderAndFooter.this.getPaddingRight();
				super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		row.addView(footer);
		mFooters.add(row);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		ListAdapter old = getAdapter();
		// The old wrapper stops listening to its inner adapter before being replaced, so that
		// adapter no longer notifies it.
		if (old instanceof FooterAdapter) {
			((FooterAdapter) old).release();
		}
		// With no footers, or with a null adapter, the adapter is set unwrapped.
		super.setAdapter(adapter == null || mFooters.isEmpty() ? adapter : new FooterAdapter(adapter));
	}

	private int getColumns() {
		// A column count below 1 is treated as 1, so the divisions and remainders below never
		// divide by zero.
		return Math.max(1, getNumColumns());
	}

	private class FooterAdapter extends BaseAdapter {

		private final ListAdapter mInner;
		private final DataSetObserver mObserver;

		FooterAdapter(ListAdapter inner) {
			mInner = inner;
			mObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			};
			inner.registerDataSetObserver(mObserver);
		}

		void release() {
			mInner.unregisterDataSetObserver(mObserver);
		}

		private int getPaddedItemCount() {
			int columns = getColumns();
			// Rounds the item count up to whole rows. With 3 columns and 7 items this gives 9, so
			// positions 7 and 8 are blank; with 2 footers the count is 15 and the footers sit at 9
			// and 12.
			return (mInner.getCount() + columns - 1) / columns * columns;
		}

		@Override
		public int getCount() {
			return getPaddedItemCount() + mFooters.size() * getColumns();
		}

		@Override
		public Object getItem(int position) {
			return position < mInner.getCount() ? mInner.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position < mInner.getCount() ? mInner.getItemId(position) : -1;
		}

		@Override
		public boolean isEnabled(int position) {
			return position < mInner.getCount() && mInner.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getViewTypeCount() {
			return mInner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// Ignored view types keep footers and fillers out of view recycling, so none of them
			// is handed to the inner adapter as a convertView.
			return position < mInner.getCount() ? mInner.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < mInner.getCount()) {
				return mInner.getView(position, convertView, parent);
			}
			int footerCell = position - getPaddedItemCount();
			if (footerCell >= 0 && footerCell % getColumns() == 0) {
				View row = mFooters.get(footerCell / getColumns());
				// A view may have only one parent, so a footer still attached from an earlier
				// layout is detached first, without requesting a new layout.
				if (row.getParent() instanceof ViewGroup) {
					((ViewGroup) row.getParent()).removeViewInLayout(row);
				}
				return row;
			}
			View filler = new View(parent.getContext());
			filler.setVisibility(INVISIBLE);
			return filler;
		}
	}
}
