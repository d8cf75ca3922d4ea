package com.mob.adsdk.widget;

import android.view.MotionEvent;

/** Sees every touch dispatched to a view, before the view handles it. */
public interface ViewDispatchTouchListener {
    void onDispatchTouchEvent(MotionEvent event);
}
