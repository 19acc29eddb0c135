package com.alraren.control.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows can be dragged to another place or removed. Its DragSortController decides
 * from the touches when a drag starts and ends; meanwhile a picture of the row follows the finger
 * and a line marks where it would land. A drop reports drop(from, to) and a removal remove(which),
 * both as adapter positions; the listeners move the data.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	public interface DragListener {
		void drag(int from, int to);
	}

	private DragSortController mController;
	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	private boolean mDragEnabled = true;
	private int mFrom = INVALID_POSITION;
	private int mTo;
	private Bitmap mFloatBitmap;
	private float mFloatY;
	private float mFloatOffset;
	private final Paint mPaint = new Paint();

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.rgb(0x2a, 0x8b, 0xd5));
		mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setFloatViewManager(DragSortController controller) {
		mController = controller;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		mRemoveListener = listener;
	}

	boolean isDragging() {
		return mFrom != INVALID_POSITION;
	}

	private boolean isItem(int position) {
		return position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount();
	}

	boolean startDrag(int position, float y) {
		View row = getChildAt(position - getFirstVisiblePosition());
		if (!mDragEnabled || !isItem(position) || row == null || row.getWidth() == 0 || row.getHeight() == 0) {
			return false;
		}
		mFloatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(mFloatBitmap));
		mFrom = position;
		mTo = position;
		mFloatY = y;
		mFloatOffset = y - row.getTop();
		invalidate();
		return true;
	}

	/** Moves the picture with the finger and scrolls when it nears the top or bottom edge. */
	void dragTo(float y) {
		mFloatY = y;
		int position = pointToPosition(getWidth() / 2, (int) y);
		if (isItem(position)) {
			mTo = position;
		}
		int edge = getHeight() / 6;
		if (y < edge) {
			smoothScrollBy((int) (y - edge), 50);
		} else if (y > getHeight() - edge) {
			smoothScrollBy((int) (y - getHeight() + edge), 50);
		}
		invalidate();
	}

	void stopDrag(boolean remove, boolean sort) {
		int from = mFrom - getHeaderViewsCount();
		int to = mTo - getHeaderViewsCount();
		mFrom = INVALID_POSITION;
		mFloatBitmap = null;
		invalidate();
		if (remove) {
			if (mRemoveListener != null) {
				mRemoveListener.remove(from);
			}
		} else if (sort && from != to && mDropListener != null) {
			mDropListener.drop(from, to);
		}
	}

	void removeItem(int position) {
		if (mRemoveListener != null && isItem(position)) {
			mRemoveListener.remove(position - getHeaderViewsCount());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The controller also sees touches that a row would take, so a drag can start on one.
		if (mController != null && mController.onTouch(this, ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mFloatBitmap == null) {
			return;
		}
		View target = getChildAt(mTo - getFirstVisiblePosition());
		if (target != null && mTo != mFrom) {
			float lineY = mTo < mFrom ? target.getTop() : target.getBottom();
			canvas.drawLine(0, lineY, getWidth(), lineY, mPaint);
		}
		mPaint.setAlpha(180);
		canvas.drawBitmap(mFloatBitmap, 0, mFloatY - mFloatOffset, mPaint);
		mPaint.setAlpha(255);
	}
}
