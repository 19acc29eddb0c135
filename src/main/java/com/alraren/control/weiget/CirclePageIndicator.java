/*
 * Draws a page indicator that sizes itself from the pager's page count and a density-scaled
 * radius. It then follows page selection through the listener it registers on the pager.
 */
package com.alraren.control.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of small circles, one per page of a ViewPager; the current page's circle is filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private int mCurrentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each circle gets a cell four radii wide. At density 2 the radius is 6px and the stroke
		// 2px, so 5 pages measure 120px by 24px plus padding.
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPaint.setStrokeWidth(mRadius / 3);
	}

	public void setViewPager(ViewPager viewPager) {
		if (mViewPager != null) {
			// Unhooking the previous pager stops it from moving this indicator's filled circle.
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = viewPager;
		mViewPager.addOnPageChangeListener(this);
		mCurrentPage = viewPager.getCurrentItem();
		// The page count may differ, so the width must be measured again.
		requestLayout();
		invalidate();
	}

	private int getPageCount() {
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (getPageCount() * 4 * mRadius) + getPaddingLeft() + getPaddingRight();
		int height = (int) (4 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		float centerY = getHeight() / 2f;
		// The circles are centred in the full width. A width of 200, 5 pages and a radius of 6
		// give centres at 52, 76, 100, 124 and 148.
		float x = (getWidth() - count * 4 * mRadius) / 2 + 2 * mRadius;
		for (int i = 0; i < count; i++, x += 4 * mRadius) {
			mPaint.setColor(i == mCurrentPage ? Color.WHITE : Color.LTGRAY);
			mPaint.setStyle(i == mCurrentPage ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(x, centerY, mRadius, mPaint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
	}

	/**
	 * Nothing moves during a swipe; the filled circle changes only when a page is selected.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
