package com.eltator.mpui.swipback;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe back for one Activity: the Activity hands it every touch (interceptTouchEvent first, then
 * onTouchEvent); a touch that starts within the swipe width from the left edge and moves right,
 * more across than down, becomes a swipe, and letting go after a third of the screen closes the
 * Activity. A long press on one of the named views (a web view selecting text, say) is no swipe.
 */
public class SwipeBackHelper {

    protected final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;

    private boolean enabled = true;
    private int swipeWidth;
    private SwipeBackManager.OnFinishListener onFinishListener;
    private final List<String> longPressViewNames = new ArrayList<>();

    private boolean longPressing;
    private boolean tracking;
    private boolean swiping;
    private float downX;
    private float downY;
    private float lastX;

    private final Runnable longPressCheck = new Runnable() {
        @Override
        public void run() {
            if (tracking && !swiping) {
                setLongPressing(isLongPressView(downX, downY));
            }
        }
    };

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        this.swipeWidth = activity.getResources().getDisplayMetrics().widthPixels / 10;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            reset();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** How far from the left edge a swipe may start, in pixels. */
    public void setSwipeWidth(int swipeWidth) {
        this.swipeWidth = swipeWidth;
    }

    public void setOnFinishListener(SwipeBackManager.OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    /** The class names of the views on which a long press stops a swipe. */
    public void setLongPressViewNames(List<String> names) {
        longPressViewNames.clear();
        if (names != null) {
            longPressViewNames.addAll(names);
        }
    }

    protected boolean isLongPressing() {
        return longPressing;
    }

    protected void setLongPressing(boolean longPressing) {
        this.longPressing = longPressing;
    }

    /** A touch has started; the long-press check is posted from here. */
    protected void onTouchStart() {
        handler.postDelayed(longPressCheck, ViewConfiguration.getLongPressTimeout());
    }

    /** The touch has ended or was cancelled. */
    protected void onTouchEnd() {
        handler.removeCallbacks(longPressCheck);
        setLongPressing(false);
    }

    /** True when the touch is a swipe and the Activity's views must not get it. */
    public boolean interceptTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                lastX = downX;
                swiping = false;
                tracking = downX <= swipeWidth;
                if (tracking) {
                    onTouchStart();
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                lastX = event.getRawX();
                if (tracking && !swiping && !isLongPressing()) {
                    float dx = lastX - downX;
                    float dy = Math.abs(event.getRawY() - downY);
                    if (dx > touchSlop && dx > dy * 2) {
                        swiping = true;
                        handler.removeCallbacks(longPressCheck);
                    } else if (dy > touchSlop) {
                        tracking = false;
                        onTouchEnd();
                    }
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasSwiping = swiping;
                boolean close = swiping && event.getActionMasked() == MotionEvent.ACTION_UP
                        && event.getRawX() - downX > activity.getResources().getDisplayMetrics().widthPixels / 3f;
                if (tracking) {
                    onTouchEnd();
                }
                reset();
                if (close) {
                    activity.finish();
                    if (onFinishListener != null) {
                        onFinishListener.onFinish();
                    }
                }
                return wasSwiping;
            default:
                return swiping;
        }
    }

    /** The touches that reach the Activity itself: consumed while swiping. */
    public boolean onTouchEvent(MotionEvent event) {
        return swiping;
    }

    private void reset() {
        tracking = false;
        swiping = false;
        handler.removeCallbacks(longPressCheck);
    }

    private boolean isLongPressView(float rawX, float rawY) {
        if (longPressViewNames.isEmpty() || activity.getWindow() == null) {
            return false;
        }
        View view = findViewAt(activity.getWindow().getDecorView(), (int) rawX, (int) rawY);
        while (view != null) {
            if (longPressViewNames.contains(view.getClass().getName())) {
                return true;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return false;
    }

    private static View findViewAt(View view, int rawX, int rawY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (view.getVisibility() != View.VISIBLE
                || rawX < location[0] || rawX >= location[0] + view.getWidth()
                || rawY < location[1] || rawY >= location[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = findViewAt(group.getChildAt(i), rawX, rawY);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view;
    }
}
