package com.eltator.mpui.swipback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Wraps a page's content (its first child, the slide view) so a drag to the right moves it along;
 * released past a third of the width the content slides out and the finish listener is told,
 * else it slides back. The change listener hears the content's offset as a part of the width (0-1).
 */
public class SlideFinishRelativeLayout extends RelativeLayout {

    public enum SlideMode {
        /** The drag may start anywhere on the page. */
        ALL
    }

    public interface OnSlideFinishChangeListener {
        void onSlideChange(View scrollView, float position);
    }

    public interface OnSlideToFinishListener {
        void onSlideToFinish();
    }

    private static final long DURATION = 200L;

    private final int touchSlop;
    private SlideMode slideMode = SlideMode.ALL;
    private boolean slideEnable = true;
    private OnSlideToFinishListener onSlideToFinishListener;
    private OnSlideFinishChangeListener onSlideFinishChangeListener;
    private float downX;
    private float downY;
    private boolean dragging;

    public SlideFinishRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideMode(SlideMode slideMode) {
        this.slideMode = slideMode;
    }

    public void setSlideEnable(boolean slideEnable) {
        this.slideEnable = slideEnable;
    }

    public void setOnSlideToFinishListener(OnSlideToFinishListener listener) {
        this.onSlideToFinishListener = listener;
    }

    public void setOnSlideFinishChangeListener(OnSlideFinishChangeListener listener) {
        this.onSlideFinishChangeListener = listener;
    }

    public ViewGroup getSlideView() {
        return (ViewGroup) getChildAt(0);
    }

    /** Slides the content out to the right. */
    public void finishSlide() {
        View view = getSlideView();
        if (view != null) {
            view.animate().translationX(getWidth()).setDuration(DURATION).start();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slideEnable || slideMode == null || getSlideView() == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                dragging = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging && !onInterceptTouchEvent(event)) {
            boolean handled = super.onTouchEvent(event);
            return handled || (event.getActionMasked() == MotionEvent.ACTION_DOWN
                    && slideEnable && slideMode != null && getSlideView() != null);
        }
        View view = getSlideView();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(view, Math.max(0f, event.getX() - downX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (view.getTranslationX() > getWidth() / 3f) {
                    view.animate().translationX(getWidth()).setDuration(DURATION).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (onSlideToFinishListener != null) onSlideToFinishListener.onSlideToFinish();
                        }
                    }).start();
                } else {
                    moveTo(view, 0f);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void moveTo(View view, float x) {
        view.setTranslationX(x);
        if (onSlideFinishChangeListener != null && getWidth() > 0) {
            onSlideFinishChangeListener.onSlideChange(view, x / getWidth());
        }
    }
}
