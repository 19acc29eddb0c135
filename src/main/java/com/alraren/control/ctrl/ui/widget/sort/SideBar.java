/*
 * Draws the 28 index letters in rows of equal height and maps a touch's y position to a row. The
 * touched row is tinted and bolded until the gesture ends, and the background darkens meanwhile.
 * The listener is called only when the row under the finger differs from the last one, so holding
 * still on a letter reports it once.
 */
package com.alraren.control.ctrl.ui.widget.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A column of index letters: "@" for the common brands, A to Z, and "#" for the rest. Touching
 * or sliding over it reports each newly touched letter.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "@", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
			"#" };

	private OnTouchingLetterChangedListener mListener;
	/**
	 * Row of the highlighted letter, or -1 when no touch is in progress.
	 */
	private int mChoose = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 24dp of width and 16dp per letter of height (448dp for 28 rows); resolveSize
		// lets the parent's spec cap or fix these.
		setMeasuredDimension(resolveSize((int) (24 * mDensity), widthMeasureSpec),
				resolveSize((int) (LETTERS.length * 16 * mDensity), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float rowHeight = (float) getHeight() / LETTERS.length;
		// Text is 80% of a row but never more than 14dp, so a tall bar keeps its letters small.
		mPaint.setTextSize(Math.min(rowHeight * 0.8f, 14 * mDensity));
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.rgb(0x2a, 0x8b, 0xd5) : Color.DKGRAY);
			mPaint.setFakeBoldText(i == mChoose);
			// The baseline sits 80% of the way down each row; with 30px rows, row 2 is drawn at 60
			// + 24 = 84px.
			canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * i + rowHeight * 0.8f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Scales y to a row and clamps it, so a finger dragged above or below the bar still picks
		// @ or #; y = 100 on a 448px bar gives 100 / 448 * 28 = 6.25, row 6, which is F.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(0x22000000);
			if (index != mChoose) {
				mChoose = index;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		// Up, cancel and every other action clear the highlight and background, and no letter is
		// reported for them.
		default:
			setBackgroundColor(Color.TRANSPARENT);
			mChoose = -1;
			invalidate();
			break;
		}
		// Claims the whole gesture so that move and up events keep arriving here.
		return true;
	}
}
