/*
 * Wraps a ViewPager so that swipe paging can be turned off at runtime. While the flag is false,
 * both touch hooks return false without asking the parent class, so the pager neither intercepts
 * gestures meant for its children nor scrolls. An IllegalArgumentException thrown by the parent
 * during touch handling is printed and treated as not handled.
 */
package com.selmevel.relaxingnaturesounds.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TouchInterceptViewPager extends ViewPager {
    private Boolean isSwipeEnabled = true;


    public TouchInterceptViewPager(Context context) {
        super(context);
    }

    public TouchInterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return this.isSwipeEnabled && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return this.isSwipeEnabled && super.onTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * The parameter is a boxed Boolean. A null value would make the && in both touch hooks throw
     * when it is unboxed.
     */
    public void setTouchIntercept(Boolean isSwipeEnabled) {
        this.isSwipeEnabled = isSwipeEnabled;
    }
}
