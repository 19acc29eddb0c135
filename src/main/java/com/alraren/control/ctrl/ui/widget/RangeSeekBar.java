/*
 * Draws and drives a selector with two thumbs. Thumb positions are stored as fractions from 0 to 1
 * of the absolute range, so a new range keeps the thumbs where they are and only changes the
 * numbers they stand for. normalize and toValue convert between values and fractions; toScreenX
 * and toNormalized convert between fractions and pixels. Touch events change only the fractions
 * and redraw; values are built from them when drawing and when the finger lifts.
 */
package com.alraren.control.ctrl.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that select a range between an absolute minimum and maximum. The
 * selected maximum is written above its thumb, the range's end labels under the bar. The
 * listener hears of a change when the finger lifts. The absolute range is 0 to 500 until
 * setRangeValues sets another: 500 is the largest send interval the settings screen allows.
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	/**
	 * The bounds are plain Number so the 0 to 500 default works before a typed range is set.
	 * toValue chooses the result type from the class of mAbsoluteMin.
	 */
	private Number mAbsoluteMin = Integer.valueOf(0);
	private Number mAbsoluteMax = Integer.valueOf(500);
	/**
	 * Every setter and touch path keeps 0 <= mNormalizedMin <= mNormalizedMax <= 1.
	 */
	private double mNormalizedMin = 0d;
	private double mNormalizedMax = 1d;
	/**
	 * Chosen on ACTION_DOWN and kept for the rest of the gesture, so every move drags the same
	 * thumb.
	 */
	private boolean mDraggingMax;
	private String mMinLabel;
	private String mMaxLabel;
	private OnRangeSeekBarChangeListener<T> mListener;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	private final float mThumbRadius;

	public RangeSeekBar(Context context) {
		this(context, null);
	}

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		// A 10 dp radius that also insets the track at both ends, so a thumb at 0 or 1 is drawn
		// whole.
		mThumbRadius = 10 * mDensity;
		mPaint.setTextSize(12 * mDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		mListener = listener;
	}

	public void setRangeValues(T min, T max) {
		mAbsoluteMin = min;
		mAbsoluteMax = max;
		invalidate();
	}

	/** Labels for the two ends of the bar: each number followed by the unit. */
	public void setRangeLabelValue(int min, int max, String unit) {
		mMinLabel = min + unit;
		mMaxLabel = max + unit;
		invalidate();
	}

	public void resetSelectedValues() {
		mNormalizedMin = 0d;
		mNormalizedMax = 1d;
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		// For the range 0 to 500, a value of 300 gives 0.6 and a value of 800 is clamped to 1. The
		// result never falls below the minimum thumb.
		mNormalizedMax = Math.max(mNormalizedMin, normalize(value.doubleValue()));
		invalidate();
	}

	private T getSelectedMinValue() {
		return toValue(mNormalizedMin);
	}

	private T getSelectedMaxValue() {
		return toValue(mNormalizedMax);
	}

	private double normalize(double value) {
		double span = mAbsoluteMax.doubleValue() - mAbsoluteMin.doubleValue();
		// An empty or inverted range maps every value to 0 instead of dividing by zero.
		if (span <= 0) {
			return 0d;
		}
		return Math.max(0d, Math.min(1d, (value - mAbsoluteMin.doubleValue()) / span));
	}

	/** A value of the same number type as the range's minimum. */
	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		// With the default range 0 to 500, a fraction of 0.6013 gives 300.65, which becomes
		// Integer 301 because the minimum is an Integer. Number types other than the three checked
		// become Double.
		double value = mAbsoluteMin.doubleValue() + normalized * (mAbsoluteMax.doubleValue() - mAbsoluteMin.doubleValue());
		Number result;
		if (mAbsoluteMin instanceof Integer) {
			result = Integer.valueOf((int) Math.round(value));
		} else if (mAbsoluteMin instanceof Long) {
			result = Long.valueOf(Math.round(value));
		} else if (mAbsoluteMin instanceof Float) {
			result = Float.valueOf((float) value);
		} else {
			result = Double.valueOf(value);
		}
		return (T) result;
	}

	private float toScreenX(double normalized) {
		// With a width of 400 px, no padding and a radius of 20 px, the track runs from 20 to 380,
		// so 0.5 maps to 20 + 0.5 * 360 = 200.
		return (float) (getPaddingLeft() + mThumbRadius + normalized * (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius));
	}

	private double toNormalized(float x) {
		float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius;
		if (width <= 0) {
			return 0d;
		}
		// The inverse of toScreenX, clamped so a finger past either end pins the thumb at 0 or 1.
		// Using the numbers above, x = 200 gives (200 - 20) / 360 = 0.5; before layout, a width of
		// 0 or less makes every position 0.
		return Math.max(0d, Math.min(1d, (x - getPaddingLeft() - mThumbRadius) / width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize((int) (200 * mDensity), widthMeasureSpec);
		// The height covers the value text above the thumbs, the thumbs, the labels below and 8 dp
		// of gaps, plus padding. resolveSize lets an exact size from the parent win.
		int height = resolveSize((int) (2 * mThumbRadius + 2 * mPaint.getTextSize() + 8 * mDensity)
				+ getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float textSize = mPaint.getTextSize();
		// The track's centre lies below the padding, one line of value text, a 4 dp gap and one
		// thumb radius.
		float centerY = getPaddingTop() + textSize + 4 * mDensity + mThumbRadius;
		float minX = toScreenX(mNormalizedMin);
		float maxX = toScreenX(mNormalizedMax);
		mPaint.setStrokeWidth(4 * mDensity);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawLine(toScreenX(0), centerY, toScreenX(1), centerY, mPaint);
		int accent = isEnabled() ? Color.rgb(0x2a, 0x8b, 0xd5) : Color.GRAY;
		mPaint.setColor(accent);
		canvas.drawLine(minX, centerY, maxX, centerY, mPaint);
		canvas.drawCircle(minX, centerY, mThumbRadius, mPaint);
		canvas.drawCircle(maxX, centerY, mThumbRadius, mPaint);
		mPaint.setColor(Color.DKGRAY);
		canvas.drawText(String.valueOf(getSelectedMaxValue()), maxX, centerY - mThumbRadius - 4 * mDensity, mPaint);
		float labelY = centerY + mThumbRadius + textSize + 2 * mDensity;
		if (mMinLabel != null) {
			canvas.drawText(mMinLabel, toScreenX(0), labelY, mPaint);
		}
		if (mMaxLabel != null) {
			canvas.drawText(mMaxLabel, toScreenX(1), labelY, mPaint);
		}
	}

	/** The thumb nearer the finger follows it; neither passes the other. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		double position = toNormalized(event.getX());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// When the thumbs overlap, distance cannot choose between them, so a touch at or to
			// the right takes the max thumb and one to the left takes the min thumb. Otherwise the
			// nearer thumb wins, and a tie goes to the max thumb.
			mDraggingMax = mNormalizedMax == mNormalizedMin ? position >= mNormalizedMax
					: Math.abs(position - mNormalizedMax) <= Math.abs(position - mNormalizedMin);
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the gesture while a thumb is being
				// dragged.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// fall through: the thumb jumps to the finger
		case MotionEvent.ACTION_MOVE:
			if (mDraggingMax) {
				mNormalizedMax = Math.max(mNormalizedMin, position);
			} else {
				mNormalizedMin = Math.min(mNormalizedMax, position);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (mListener != null) {
				mListener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
			}
			break;
		default:
			break;
		}
		// Returning true for every event while enabled keeps the rest of the gesture coming to
		// this view. ACTION_CANCEL takes the default branch and does not call the listener.
		return true;
	}
}
