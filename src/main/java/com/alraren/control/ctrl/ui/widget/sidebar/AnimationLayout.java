package com.alraren.control.ctrl.ui.widget.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

/**
 * A side menu under a content pane. With two or more children the first is the side bar and the
 * last the content; opening slides the content right by the side bar's width (four fifths of
 * this view). While open, a tap on the content is offered to the listener and, if it does not
 * take it, closes the side bar.
 */
public class AnimationLayout extends ViewGroup {

	private static final int DURATION = 250;

	public interface Listener {
		void onSidebarOpened();

		void onSidebarClosed();

		/** Returns true when the touch has been handled. */
		boolean onContentTouchedWhenOpening();
	}

	private Listener mListener;
	private boolean mOpened;
	private boolean mContentTouched;

	public AnimationLayout(Context context) {
		this(context, null);
	}

	public AnimationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	private View getSidebar() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private View getContent() {
		return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
	}

	private int getSidebarWidth() {
		return getSidebar() == null ? 0 : getMeasuredWidth() * 4 / 5;
	}

	/** Opening an open side bar does nothing, so a listener may call back in here. */
	public void openSidebar() {
		if (mOpened) {
			return;
		}
		mOpened = true;
		slide(-getSidebarWidth());
		if (mListener != null) {
			mListener.onSidebarOpened();
		}
	}

	public void closeSidebar() {
		if (!mOpened) {
			return;
		}
		mOpened = false;
		slide(getSidebarWidth());
		if (mListener != null) {
			mListener.onSidebarClosed();
		}
	}

	public void toggleSidebar() {
		if (mOpened) {
			closeSidebar();
		} else {
			openSidebar();
		}
	}

	/** Moves the content to its new place and animates it in from fromXDelta away. */
	private void slide(int fromXDelta) {
		requestLayout();
		View content = getContent();
		if (content != null && fromXDelta != 0) {
			TranslateAnimation animation = new TranslateAnimation(fromXDelta, 0, 0, 0);
			animation.setDuration(DURATION);
			content.startAnimation(animation);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		View sidebar = getSidebar();
		if (sidebar != null) {
			sidebar.measure(MeasureSpec.makeMeasureSpec(getSidebarWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		View content = getContent();
		if (content != null) {
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View sidebar = getSidebar();
		if (sidebar != null) {
			sidebar.layout(0, 0, sidebar.getMeasuredWidth(), sidebar.getMeasuredHeight());
		}
		View content = getContent();
		if (content != null) {
			int offset = mOpened ? getSidebarWidth() : 0;
			content.layout(offset, 0, offset + content.getMeasuredWidth(), content.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			View content = getContent();
			mContentTouched = mOpened && content != null && ev.getX() >= content.getLeft();
		}
		return mContentTouched || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mContentTouched) {
			return super.onTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			mContentTouched = false;
			if (mListener == null || !mListener.onContentTouchedWhenOpening()) {
				closeSidebar();
			}
		}
		return true;
	}
}
