/*
 * A FrameLayout header that fulfils RefreshHeader and the RefreshLayoutCallback lifecycle with
 * empty bodies. A subclass overrides only the callbacks it needs and inherits no-op behaviour for
 * the rest.
 */
package com.eltator.mpui.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Swipe to refresh header view, simple implement for {@link RefreshHeader}
 */
public class SwipeRefreshHeaderLayout extends FrameLayout implements RefreshHeader,
        RefreshLayoutCallback {

    /**
     * Each shorter constructor forwards to the next, adding a null attribute set and then a zero
     * default style attribute, so all setup happens in the three-argument form.
     */
    public SwipeRefreshHeaderLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onMove(int yScrolled, boolean isComplete, boolean b) {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void onReset() {
    }
}
