package com.mob.adsdk.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/** Root of a banner: passes every touch to the listener before handling it. */
public class BannerContentLayout extends LinearLayout {
    private final ViewDispatchTouchListener listener;

    public BannerContentLayout(Context context, ViewDispatchTouchListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            listener.onDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
