/*
 * A scroll view that reports scroll positions to an OnScrollListener and lets its first child be
 * dragged past the top or bottom edge, springing back on release. onTouchEvent reports each touch
 * event. After ACTION_UP, the handler polls every 5 ms until the scroll offset stops changing, so
 * fling motion is reported too. commOnTouchEvent shifts the child by half the finger movement
 * while at an edge and saves its original bounds in normal, which animation() restores.
 */
package com.alraren.control.controls;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.alraren.control.sys.util.LogUtils;

public class CustScrollView extends ScrollView {

	/**
	 * Scroll offset at ACTION_DOWN, passed as the first value of every onScroll call.
	 */
	private int downScrollY;

	private Handler handler;

	private OnScrollListener onScrollListener;
	private View inner;
	private float y;

	/**
	 * 子视图的原始位置
	 */
	private Rect normal = new Rect();

	/**
	 * 上次记录的滚动距离
	 */
	private int lastScrollY;
	private boolean isCount = false;

	public CustScrollView(Context context) {

		this(context, null);

	}

	public CustScrollView(Context context, AttributeSet attrs) {

		this(context, attrs, 0);

	}

	public CustScrollView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		
		handler = new Handler() {

			public void handleMessage(Message msg) {

				int scrollY = CustScrollView.this.getScrollY();

				// 此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
				if (lastScrollY != scrollY) {
					lastScrollY = scrollY;
					handler.sendMessageDelayed(handler.obtainMessage(), 5);
				}
				if (onScrollListener != null) {
					onScrollListener.onScroll(downScrollY, scrollY);
				}

			}

		};
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {

		this.onScrollListener = onScrollListener;

	}

	// 重写onTouchEvent， 当用户的手在ScrollView上滑动的时候，不断回调onScroll方法
	public boolean onTouchEvent(MotionEvent ev) {

		// 向上移动，y>0 向下移动 y< 0
		if (inner != null) {
			commOnTouchEvent(ev);
		}

		if (onScrollListener != null) {

			onScrollListener.onScroll(downScrollY, lastScrollY = this.getScrollY());

		}

		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			downScrollY = this.getScrollY();// 手指按下时候的距离
			break;

		case MotionEvent.ACTION_UP:

			handler.sendMessageDelayed(handler.obtainMessage(), 5);
			break;
		default:
			break;
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public void fling(int velocityY) {
		// Fling speed is raised by half: a velocity of 1000 becomes 1500.
		super.fling(velocityY * 3 / 2);
	}

	/**
	 * 
	 * 对外的一个接口，用以监听滚动距离的变化
	 * 
	 * 
	 * 
	 */

	public interface OnScrollListener {

		/**
		 * 
		 * 回调方法，返回按下时和当前的y方向滚动距离
		 */

		public void onScroll(int old, int now);

	}

	/**
	 * 根据 XML 生成视图工作完成.该函数在生成视图的最后调用，在所有子视图添加完之后. 即使子类覆盖了 onFinishInflate
	 * 方法，也应该调用父类的方法，使该方法得以执行.
	 */
	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			// Only the first child is moved; with no children inner stays null and onTouchEvent
			// skips the bounce handling.
			inner = getChildAt(0);
		}
	}

	/*
	 * 判断是否移动了布局
	 * 
	 * @param ev void
	 */
	public void commOnTouchEvent(MotionEvent ev) {
		int action = ev.getAction();

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isNeedAnimation()) {
				animation();
			}
			isCount = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float preY = y;// 上次的Y坐标
			float nowY = ev.getY();// 时时Y坐标
			// Example: y going from 300 to 320 gives deltaY -20, and the child moves down by 10
			// pixels.
			int deltaY = (int) (preY - nowY);// 滑动距离

			// On the first MOVE of a gesture, y still holds a position from an earlier gesture, so
			// no delta is applied.
			if (!isCount) {
				deltaY = 0; // 在这里要记录一个y值
			}
			y = nowY;

			if (isNeedMove()) {
				// 记录布局原始的位置
				if (normal.isEmpty()) {
					normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());

				}
				LogUtils.logError(	"jj", "矩形：" + inner.getLeft() + "," + inner.getTop() + "," + inner.getRight() + "," + inner.getBottom());

				// 移动布局
				inner.layout(inner.getLeft(), inner.getTop() - deltaY / 2, inner.getRight(), inner.getBottom() - deltaY / 2);

			}
			isCount = true;
			break;
		default:
			break;
		}
	}

	/*
	 * 
	 * 回弹动画
	 * 
	 * void
	 */

	public void animation() {
		// 开启动画
		TranslateAnimation ta = new TranslateAnimation(0, 0, inner.getTop(), normal.top);

		ta.setDuration(200);// 设置动画时间

		inner.startAnimation(ta);

		// 设置回到正常的布局位置
		inner.layout(normal.left, normal.top, normal.right, normal.bottom);
		LogUtils.logError(	"jj", "回归：" + normal.left + "," + normal.top + "," + normal.right + "," + normal.bottom);
		// Clearing normal marks the child as back in place, which makes isNeedAnimation false.
		normal.setEmpty();
	}

	public boolean isNeedAnimation() {
		return !normal.isEmpty();
	}

	public boolean isNeedMove() {
		// offset is the largest scroll value, so a scrollY of 0 or exactly offset means the view
		// sits at its top or bottom edge.
		int offset = inner.getMeasuredHeight() - getHeight();

		int scrollY = getScrollY();

		LogUtils.logError("jj", "scrolly=" + scrollY);
		if (scrollY == 0 || scrollY == offset) {
			return true;

		}
		return false;
	}

}
