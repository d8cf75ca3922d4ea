/*
 * Keeps touch gestures that start inside this row away from its ancestors, so a surrounding
 * ViewPager or scroll container does not take a swipe from the row's children. The pager is
 * optional and is set through setViewPager.
 */
package com.eltator.mpui.horilinearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class LinearlayoutForSubscribe extends LinearLayout {

    private ViewPager viewPager;

    public LinearlayoutForSubscribe(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LinearlayoutForSubscribe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This runs for each event before the children see it, so the request is renewed on every
        // gesture. ViewGroup clears the flag at each new down event.
        if (viewPager != null)
            viewPager.requestDisallowInterceptTouchEvent(true);
        getParent().requestDisallowInterceptTouchEvent(true);
        // Returning the superclass result leaves the normal dispatch to children unchanged.
        return super.onInterceptTouchEvent(ev);
    }
}
