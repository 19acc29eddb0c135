package com.alraren.control.weiget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns touches on a DragSortListView into drags and removals. A drag starts on the row's drag
 * handle (the whole row when no handle id is set): at once (mode 0), once the finger moves
 * (mode 1), or after a long press (mode 2). With removal enabled, a tap on the row's remove view
 * (remove mode 0) or a drag let go more than half the list's width sideways (remove mode 1)
 * removes the row; with sorting off a drag moves nothing.
 */
public class DragSortController implements View.OnTouchListener {

	private static final int ON_DOWN = 0;
	private static final int ON_DRAG = 1;
	private static final int ON_LONG_PRESS = 2;
	private static final int CLICK_REMOVE = 0;
	private static final int FLING_REMOVE = 1;

	private final DragSortListView mList;
	private final int mTouchSlop;
	private int mDragHandleId;
	private int mClickRemoveId;
	private int mDragInitMode = ON_DOWN;
	private int mRemoveMode = FLING_REMOVE;
	private boolean mRemoveEnabled;
	private boolean mSortEnabled = true;

	private int mDownPosition;
	private float mDownX;
	private float mDownY;
	private boolean mOnHandle;
	private boolean mOnRemove;
	private long mLastEventTime = -1;
	private int mLastAction = -1;

	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			mList.startDrag(mDownPosition, mDownY);
		}
	};

	public DragSortController(DragSortListView list) {
		mList = list;
		mTouchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
	}

	public void setDragHandleId(int id) {
		mDragHandleId = id;
	}

	public void setClickRemoveId(int id) {
		mClickRemoveId = id;
	}

	public void setDragInitMode(int mode) {
		mDragInitMode = mode;
	}

	public void setRemoveMode(int mode) {
		mRemoveMode = mode;
	}

	public void setRemoveEnabled(boolean enabled) {
		mRemoveEnabled = enabled;
	}

	public void setSortEnabled(boolean enabled) {
		mSortEnabled = enabled;
	}

	/** Whether the point lies on the view with this id in the row at position. */
	private boolean isOver(int position, int id, float x, float y) {
		View row = mList.getChildAt(position - mList.getFirstVisiblePosition());
		View target = row == null || id == 0 ? row : row.findViewById(id);
		if (target == null) {
			return false;
		}
		int[] list = new int[2];
		int[] view = new int[2];
		mList.getLocationOnScreen(list);
		target.getLocationOnScreen(view);
		float left = view[0] - list[0];
		float top = view[1] - list[1];
		return x >= left && x < left + target.getWidth() && y >= top && y < top + target.getHeight();
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// The list hands events on from onInterceptTouchEvent too; each is handled once.
		if (ev.getEventTime() == mLastEventTime && ev.getActionMasked() == mLastAction) {
			return mList.isDragging();
		}
		mLastEventTime = ev.getEventTime();
		mLastAction = ev.getActionMasked();
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mDownPosition = mList.pointToPosition((int) x, (int) y);
			boolean onRow = mDownPosition != DragSortListView.INVALID_POSITION;
			mOnHandle = onRow && isOver(mDownPosition, mDragHandleId, x, y);
			mOnRemove = onRow && mRemoveEnabled && mRemoveMode == CLICK_REMOVE && mClickRemoveId != 0
					&& isOver(mDownPosition, mClickRemoveId, x, y);
			if (mOnHandle && mDragInitMode == ON_DOWN) {
				mList.startDrag(mDownPosition, y);
			} else if (mOnHandle && mDragInitMode == ON_LONG_PRESS) {
				mList.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mList.isDragging()) {
				mList.dragTo(y);
			} else if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
				mList.removeCallbacks(mLongPress);
				mOnRemove = false;
				if (mOnHandle && mDragInitMode == ON_DRAG) {
					mList.startDrag(mDownPosition, y);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			mList.removeCallbacks(mLongPress);
			if (mList.isDragging()) {
				boolean remove = mRemoveEnabled && mRemoveMode == FLING_REMOVE
						&& Math.abs(x - mDownX) > mList.getWidth() / 2;
				mList.stopDrag(remove, mSortEnabled);
				return true;
			}
			if (mOnRemove) {
				mOnRemove = false;
				mList.removeItem(mDownPosition);
				return true;
			}
			break;
		default:
			mList.removeCallbacks(mLongPress);
			if (mList.isDragging()) {
				mList.stopDrag(false, false);
				return true;
			}
			break;
		}
		return mList.isDragging();
	}
}
