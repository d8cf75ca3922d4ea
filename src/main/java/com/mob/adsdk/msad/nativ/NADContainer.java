package com.mob.adsdk.msad.nativ;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mob.adsdk.widget.ViewDispatchTouchListener;

/** Container of a Mob ad: reports touches and its attach/detach to the ad. */
public class NADContainer extends FrameLayout {
    private ViewDispatchTouchListener touchListener;
    private ViewStatusListener statusListener;

    public NADContainer(Context context) {
        super(context);
    }

    public void setDispatchTouchListener(ViewDispatchTouchListener listener) {
        this.touchListener = listener;
    }

    public void setViewStatusListener(ViewStatusListener listener) {
        this.statusListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (statusListener != null) {
            statusListener.onAttachToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (statusListener != null) {
            statusListener.onDetachFromWindow();
            statusListener.onDestroyedFromWindow();
        }
    }

    public interface ViewStatusListener {
        void onAttachToWindow();

        void onDetachFromWindow();

        void onDestroyedFromWindow();
    }
}
