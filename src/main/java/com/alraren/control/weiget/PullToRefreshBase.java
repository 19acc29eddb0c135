/*
 * Stacks a header label, a frame holding the scrolling view, and a footer label in a vertical
 * column, with the frame taking all the height the labels leave. onInterceptTouchEvent records
 * where a touch went down. Once the finger moves past the touch slop toward an end that the mode
 * allows and the subclass reports ready, it stores that end in mPull and takes over the gesture.
 * onTouchEvent then sizes that end's label to half the drag. Releasing at or past the threshold
 * sets mRefreshing and calls a listener, and nothing is intercepted until onRefreshComplete resets
 * both labels.
 */
package com.alraren.control.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alraren.control.R;

/**
 * Wraps a scrolling view between a header and a footer label. Pulling past the start (or end)
 * of the content, as the mode allows, shows the label growing with the pull; let go past the
 * threshold, it starts a refresh and tells the listener, and stays until onRefreshComplete.
 * The default mode is PULL_FROM_END: in this app a pull loads the next page.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Start is the top of the content and end the bottom; BOTH allows either end and DISABLED
	 * neither.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** A listener told which end was pulled. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface ILoadingLayout {
		void setLastUpdatedLabel(CharSequence label);
	}

	/** The pull label: its state, and under it the last update when one was set. */
	private static class LoadingLayout extends TextView implements ILoadingLayout {
		/**
		 * mState starts empty, so a last-updated label set before any state shows under an empty
		 * first line.
		 */
		private CharSequence mState = "";
		private CharSequence mLastUpdated;

		LoadingLayout(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setVisibility(GONE);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mLastUpdated = label;
			// With no last-updated label the text is the state alone; otherwise it is the state
			// and the label on two lines.
			setText(mLastUpdated == null ? mState : mState + "\n" + mLastUpdated);
		}

		/**
		 * Re-renders through setLastUpdatedLabel, so a label set earlier stays under the new
		 * state.
		 */
		void setState(int resId) {
			mState = getContext().getString(resId);
			setLastUpdatedLabel(mLastUpdated);
		}
	}

	/**
	 * These values tell which end the current gesture pulls; PULL_NONE holds until a move picks
	 * one.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_START = 1;
	private static final int PULL_END = 2;

	private final T mRefreshableView;
	private final FrameLayout mRefreshableViewWrapper;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	private final int mTouchSlop;
	private final int mThreshold;
	private Mode mMode = Mode.PULL_FROM_END;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	private int mPull = PULL_NONE;
	/**
	 * Y of the last ACTION_DOWN. Every pull distance is measured from it, including the slop
	 * travelled before a pull was chosen.
	 */
	private float mDownY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 48 dp in pixels, e.g. 96 at density 2; the label grows at half the finger's travel, so
		// the finger must move 192 px to reach it.
		mThreshold = (int) (48 * getResources().getDisplayMetrics().density);
		mHeader = new LoadingLayout(context);
		mFooter = new LoadingLayout(context);
		// createRefreshableView runs inside this constructor, before a subclass's own field
		// initializers, so it must not rely on them.
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Labels start at height 0 and GONE. The wrapper's weight of 1 gives it the rest, so a
		// growing label shrinks the content area rather than covering it.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	/**
	 * Returns a new proxy on each call; it writes the same last-updated label to both header and
	 * footer.
	 */
	public ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mHeader.setLastUpdatedLabel(label);
				mFooter.setLastUpdatedLabel(label);
			}
		};
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/**
	 * Both listener kinds can be set at once, but onTouchEvent calls only this one when it is set.
	 */
	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/**
	 * Must follow each refresh: until then mRefreshing stays true and no pull can start. State 0
	 * keeps each label's text and only hides it.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mPull = PULL_NONE;
		showLabel(mHeader, 0, 0);
		showLabel(mFooter, 0, 0);
	}

	/**
	 * Height 0 hides the label and stateRes 0 leaves its text as is. The layout params exist
	 * because the constructor added both labels.
	 */
	private void showLabel(LoadingLayout label, int height, int stateRes) {
		label.setVisibility(height > 0 ? VISIBLE : GONE);
		if (stateRes != 0) {
			label.setState(stateRes);
		}
		label.getLayoutParams().height = height;
		label.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing or disabled nothing is intercepted, so the scrolling view handles every
		// touch.
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// dy above 0 means the finger moved down, a pull at the start. Once chosen, mPull
			// stays for the rest of the gesture; only the next ACTION_DOWN or onRefreshComplete
			// clears it.
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && mMode.allowsStart() && isReadyForPullStart()) {
				mPull = PULL_START;
			} else if (dy < -mTouchSlop && mMode.allowsEnd() && isReadyForPullEnd()) {
				mPull = PULL_END;
			}
			break;
		default:
			break;
		}
		// Returning true takes the gesture from the child, and its later events arrive in
		// onTouchEvent.
		return mPull != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return super.onTouchEvent(ev);
		}
		if (mPull == PULL_NONE) {
			// Reached when no child took the touch, as over an empty list.
			onInterceptTouchEvent(ev);
			// Returning true keeps the rest of the gesture coming here, so the intercept logic can
			// still choose an end.
			return true;
		}
		LoadingLayout label = mPull == PULL_START ? mHeader : mFooter;
		// Half the finger's travel, truncated before halving: a 201 px drag gives 201 / 2 = 100.
		int distance = (int) Math.abs(ev.getY() - mDownY) / 2;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// At density 2 the pull text shows below 96 px and the release text from 96 px on.
			showLabel(label, distance, distance >= mThreshold ? R.string.ptr_release_label : R.string.ptr_pull_label);
			break;
		case MotionEvent.ACTION_UP:
			// Below the threshold the pull is dropped and the label hidden. At or past it the
			// label stays at exactly the threshold height until onRefreshComplete.
			if (distance >= mThreshold) {
				mRefreshing = true;
				showLabel(label, mThreshold, R.string.loading);
				// OnRefreshListener wins over OnRefreshListener2; with neither set, the label
				// still stays in its loading state.
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(this);
				} else if (mOnRefreshListener2 != null && mPull == PULL_START) {
					mOnRefreshListener2.onPullDownToRefresh(this);
				} else if (mOnRefreshListener2 != null) {
					mOnRefreshListener2.onPullUpToRefresh(this);
				}
			} else {
				onRefreshComplete();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture is dropped as if released short.
			onRefreshComplete();
			break;
		default:
			break;
		}
		return true;
	}
}
