/*
 * Pager that refuses to handle or intercept touch events while the static
 * DraggableGridView.enabled flag is set, and otherwise behaves as a plain ViewPager.
 */
package com.alraren.control.controls.viewPage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alraren.control.controls.gridview.DraggableGridView;

/**
 * ViewPager that ignores touch input while a DraggableGridView drag is enabled.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (DraggableGridView.enabled) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here lets the gesture pass on, so the pager never turns a page while
        // dragging is enabled.
        if (DraggableGridView.enabled) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

}
