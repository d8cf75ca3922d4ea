package com.mob.adsdk.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** Root of the reward video screen: passes every touch to the listener before handling it. */
public class RewardRootLayout extends RelativeLayout {
    private final ViewDispatchTouchListener listener;

    public RewardRootLayout(Context context, ViewDispatchTouchListener listener) {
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
