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
 * Lets the user close a page by dragging it to the right. The activity hands every touch to
 * {@link #interceptTouchEvent} first: a touch that starts within the swipe width from the left
 * edge and moves mostly to the right drags the page's content; released past a third of the
 * screen it finishes the activity, else the content slides back. A long press (the finger held
 * still for the long-press time on a long-clickable view, or on a view whose class is one of the
 * long-press view names) is left to the views and never becomes a swipe.
 */
public class SwipeBackHelper {

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final long longPressTimeout;

    private boolean enabled = true;
    private int swipeWidth;
    private SwipeBackManager.OnFinishListener onFinishListener;
    private List<String> longPressViewNames = new ArrayList<>();

    private boolean tracking;
    private boolean dragging;
    private boolean longPressing;
    private float downX;
    private float downY;
    private boolean downOnLongPressView;

    private final Runnable longPressCheck = new Runnable() {
        @Override
        public void run() {
            if (tracking && !dragging && downOnLongPressView) {
                setLongPressing(true);
            }
        }
    };

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
        ViewConfiguration configuration = ViewConfiguration.get(activity);
        this.touchSlop = configuration.getScaledTouchSlop();
        this.longPressTimeout = ViewConfiguration.getLongPressTimeout();
        this.swipeWidth = (int) (24 * activity.getResources().getDisplayMetrics().density);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled && dragging) {
            settle(false);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** How far from the left edge (px) a touch may start to become a swipe. */
    public void setSwipeWidth(int swipeWidth) {
        this.swipeWidth = swipeWidth;
    }

    public void setOnFinishListener(SwipeBackManager.OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    /** Class names of views that handle long presses themselves (e.g. a web view's inner view). */
    protected void setLongPressViewNames(List<String> names) {
        this.longPressViewNames = names == null ? new ArrayList<String>() : names;
    }

    protected boolean isLongPressing() {
        return longPressing;
    }

    protected void setLongPressing(boolean longPressing) {
        this.longPressing = longPressing;
    }

    /** A touch that may become a swipe has started. */
    protected void onTouchStart() {
        handler.removeCallbacks(longPressCheck);
        handler.postDelayed(longPressCheck, longPressTimeout);
    }

    /** The touch has ended (or was cancelled). */
    protected void onTouchEnd() {
        handler.removeCallbacks(longPressCheck);
        setLongPressing(false);
    }

    /** Returns true when the event belongs to a swipe and must not reach the views. */
    public boolean interceptTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                tracking = downX <= swipeWidth;
                if (tracking) {
                    downOnLongPressView = isLongPressView(findViewAt(content(), downX, downY));
                    onTouchStart();
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!tracking || isLongPressing()) {
                    return false;
                }
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!dragging && dx > touchSlop && dx > Math.abs(dy) * 2) {
                    dragging = true;
                    handler.removeCallbacks(longPressCheck);
                    cancelChildren(event);
                }
                if (dragging) {
                    View content = content();
                    if (content != null) {
                        content.setTranslationX(Math.max(0f, dx));
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                if (tracking) {
                    onTouchEnd();
                }
                tracking = false;
                if (wasDragging) {
                    View content = content();
                    int width = content != null && content.getWidth() > 0 ? content.getWidth()
                            : activity.getResources().getDisplayMetrics().widthPixels;
                    boolean finish = event.getActionMasked() == MotionEvent.ACTION_UP
                            && event.getRawX() - downX > width / 3f;
                    settle(finish);
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    /** Touches that no view took: part of a swipe while one is being dragged. */
    public boolean onTouchEvent(MotionEvent event) {
        return enabled && dragging;
    }

    private void settle(boolean finish) {
        dragging = false;
        View content = content();
        if (content != null) {
            content.setTranslationX(0f);
        }
        if (finish) {
            activity.finish();
            if (onFinishListener != null) {
                onFinishListener.onFinish();
            }
        }
    }

    private View content() {
        View decor = activity.getWindow() == null ? null : activity.getWindow().peekDecorView();
        if (decor == null) {
            return null;
        }
        View content = decor.findViewById(android.R.id.content);
        return content != null ? content : decor;
    }

    private void cancelChildren(MotionEvent event) {
        View content = content();
        if (content != null) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            content.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
    }

    private boolean isLongPressView(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isLongClickable() || longPressViewNames.contains(v.getClass().getName())) {
                return true;
            }
        }
        return false;
    }

    private static View findViewAt(View view, float rawX, float rawY) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (rawX < location[0] || rawX >= location[0] + view.getWidth()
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
