package com.alraren.control.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alraren.control.R;

/**
 * A list with pull-down refresh and load-more. Pulling down at the top shows a label that grows
 * with the pull; let go past the threshold, it calls onRefresh and stays until finishRefreshing.
 * When load-more is enabled its footer shows, and a scroll that comes to rest at the last row
 * calls onLoadMore once, until finishLoadingMore.
 */
public class OverScrollListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();

		void onRefreshAnimationEnd();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private final TextView mRefreshLabel;
	private final FrameLayout mFooterWrapper;
	private final int mThreshold;
	private View mLoadMoreFooter;
	private OnRefreshListener mOnRefreshListener;
	private OnLoadMoreListener mOnLoadMoreListener;
	private boolean mLoadMoreEnabled;
	private boolean mLoadingMore;
	private boolean mRefreshing;
	private boolean mPulling;
	private float mDownY;

	public OverScrollListView(Context context) {
		this(context, null);
	}

	public OverScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mThreshold = (int) (48 * getResources().getDisplayMetrics().density);
		// Each label sits in a frame, so that a hidden label takes no room in the list.
		FrameLayout header = new FrameLayout(context);
		mRefreshLabel = new TextView(context);
		mRefreshLabel.setGravity(Gravity.CENTER);
		mRefreshLabel.setVisibility(GONE);
		header.addView(mRefreshLabel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		mFooterWrapper = new FrameLayout(context);
		addFooterView(mFooterWrapper, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	public void setPullToLoadMoreFooterView(View footer) {
		mFooterWrapper.removeAllViews();
		mLoadMoreFooter = footer;
		mFooterWrapper.addView(footer);
		resetLoadMoreFooterView();
	}

	public void enableLoadMore(boolean enabled) {
		mLoadMoreEnabled = enabled;
		resetLoadMoreFooterView();
	}

	public boolean isLoadingMoreEnabled() {
		return mLoadMoreEnabled;
	}

	public void finishLoadingMore() {
		mLoadingMore = false;
	}

	/** Ends any load in progress and shows the footer only while load-more is enabled. */
	public void resetLoadMoreFooterView() {
		mLoadingMore = false;
		if (mLoadMoreFooter != null) {
			mLoadMoreFooter.setVisibility(mLoadMoreEnabled ? VISIBLE : GONE);
		}
	}

	public void finishRefreshing() {
		mRefreshing = false;
		showRefreshLabel(0, 0);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefreshAnimationEnd();
		}
	}

	private void showRefreshLabel(int height, int stateRes) {
		mRefreshLabel.setVisibility(height > 0 ? VISIBLE : GONE);
		if (stateRes != 0) {
			mRefreshLabel.setText(stateRes);
		}
		mRefreshLabel.getLayoutParams().height = height;
		mRefreshLabel.requestLayout();
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mOnRefreshListener != null && !mRefreshing) {
			int distance = (int) (ev.getY() - mDownY) / 2;
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mPulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mPulling && (distance <= 0 || !isAtTop())) {
					// The pull is measured from where the list first stood at its top.
					mDownY = ev.getY();
				} else {
					mPulling = distance > 0;
					showRefreshLabel(Math.max(0, distance), distance >= mThreshold ? R.string.ptr_release_label
							: R.string.ptr_pull_label);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mPulling && distance >= mThreshold) {
					mRefreshing = true;
					showRefreshLabel(mThreshold, R.string.loading);
					mOnRefreshListener.onRefresh();
				} else {
					showRefreshLabel(0, 0);
				}
				mPulling = false;
				break;
			default:
				showRefreshLabel(0, 0);
				mPulling = false;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && mLoadMoreEnabled && !mLoadingMore && !mRefreshing && mOnLoadMoreListener != null
				&& getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
			mLoadingMore = true;
			mOnLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
