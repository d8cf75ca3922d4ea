/*
 * A ScrollView that takes over a touch gesture once the finger has moved vertically by more than
 * the system touch slop from where it went down. It can also stop the usual scroll that brings a
 * focused child's rectangle on screen.
 */
package com.eltator.mpui.scrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 纵向滑动超过阈值时拦截事件，并可关闭自动滚动到获得焦点子视图的ScrollView
 */
public class NestingScrollview extends ScrollView {

    private int lastRawX;
    private int lastRawY;
    private int touchSlop;
    /**
     * Starts false, so focus changes do not scroll the view until setAutoScroll(true) is called.
     */
    private boolean autoScroll = false;

    public NestingScrollview(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public NestingScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public NestingScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAutoScroll(boolean b) {
        this.autoScroll = b;
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 means no scroll is needed, so the view stays put when a child gains focus or
        // asks to be shown.
        return autoScroll ? super.computeScrollDeltaToGetChildRectOnScreen(rect) : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = (int) ev.getRawX();
                // Raw screen coordinates are stored so later moves are measured from the down
                // point.
                lastRawY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) ev.getRawY() - lastRawY;
                // For example, with a slop of 8 px, a finger 10 px above its down point gives dy =
                // -10, and the gesture is intercepted in either direction.
                if (Math.abs(dy) > touchSlop) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
