package com.eltator.ivwen.editor.puzzle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A {@link LinearView} with a fixed height that scrolls its stacked pieces vertically when they
 * are taller than the view. A vertical swipe that does not start a piece drag scrolls.
 */
public class ScrollLinearView extends LinearView {

    private int contentHeight;
    private float lastY;
    private boolean scrolling;

    public ScrollLinearView(Context context) {
        super(context);
    }

    public ScrollLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollLinearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int contentHeight(int width, int height) {
        contentHeight = super.contentHeight(width, height);
        return contentHeight;
    }

    private int maxScroll() {
        return Math.max(0, contentHeight - getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                scrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getY();
                boolean pieceDrag = getCanDrag() && getSelectedPiece() != null
                        && getSelectedPiece().contains(event.getX(), event.getY() + getScrollY());
                if (!pieceDrag && maxScroll() > 0 && (scrolling || Math.abs(dy) > 8)) {
                    scrolling = true;
                    int target = Math.max(0, Math.min(maxScroll(), (int) (getScrollY() + dy)));
                    scrollTo(0, target);
                    lastY = event.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /** Drops the selection outline before the whole content is drawn into a bitmap. */
    public void prepareScrollSnapshot() {
        scrollTo(0, 0);
        prepareSnapshot();
    }
}
