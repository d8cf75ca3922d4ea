/*
 * Turns taps on the pinned header drawn by a PinnedHeader decoration into click callbacks carrying
 * the header's adapter position. onInterceptTouchEvent claims a down event inside the header rect,
 * so the gesture comes to onTouchEvent instead of a child. onTouchEvent tracks the press in
 * pressedInHeader and reports a click when the up event is still inside the header. If the finger
 * leaves the header, it hands the gesture back to normal scrolling. All of this is bypassed when
 * no listener is set or no decoration implements PinnedHeader.
 */
package com.eltator.mpui.recyclerpinnedheader;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class PinnedHeaderRecyclerView extends RecyclerView {
    // 是否在头部点击的标志，当ACTION_DOWN在头部的时候表示开始点击
    private boolean pressedInHeader;

    /**
     * Null disables all header touch handling; both touch methods then fall through to
     * RecyclerView.
     */
    private OnPinnedHeaderClickListener clickListener;

    public interface OnPinnedHeaderClickListener {
        void onPinnedHeaderClick(int adapterPosition);
    }

    public void setOnPinnedHeaderClickListener(OnPinnedHeaderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public PinnedHeaderRecyclerView(Context context) {
        super(context);
    }

    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (clickListener == null) return super.onInterceptTouchEvent(ev);

        PinnedHeader pinnedHeaderDecoration = getPinnedHeaderDecoration();
        if (pinnedHeaderDecoration == null) return super.onInterceptTouchEvent(ev);

        // Header rect and position are read fresh on each event, so they reflect the last
        // onDrawOver pass.
        Rect headerRect = pinnedHeaderDecoration.getHeaderRect();
        final int position = pinnedHeaderDecoration.getHeaderPosition();
        if (headerRect != null && position != -1) {
            int action = ev.getAction();
            // Returning true for a down inside the header makes this view take the gesture, so
            // children under the header never receive it.
            if (action == MotionEvent.ACTION_DOWN && headerRect.contains((int) ev.getX(), (int)
                    ev.getY())) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (clickListener == null) return super.onTouchEvent(e);

        PinnedHeader pinnedHeaderDecoration = getPinnedHeaderDecoration();
        if (pinnedHeaderDecoration == null) return super.onTouchEvent(e);

        Rect headerRect = pinnedHeaderDecoration.getHeaderRect();
        final int position = pinnedHeaderDecoration.getHeaderPosition();
        if (headerRect != null && position != -1) {
            int action = e.getAction();
            // getAction is compared unmasked, so pointer actions in multi-touch match no case and
            // go straight to RecyclerView.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    pressedInHeader = false;
                    // Consuming the down keeps RecyclerView from starting a drag from a header
                    // press.
                    if (headerRect.contains((int) e.getX(), (int) e.getY())) {
                        pressedInHeader = true;
                        return true;
                    }
                    return super.onTouchEvent(e);
                case MotionEvent.ACTION_MOVE:
                    if (pressedInHeader) {
                        // Leaving the header ends the tap: a cancel clears RecyclerView's own
                        // touch state, then a synthetic down at the current point restarts the
                        // gesture so the list scrolls from here; that point lies outside the
                        // header, so it is not intercepted again.
                        if (!headerRect.contains((int) e.getX(), (int) e.getY())) {
                            // 如果移动到header外面，就cancel事件并直接分发事件
                            MotionEvent event = MotionEvent.obtain(e);
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(event);
                            // Each obtained copy is recycled right after its dispatch.
                            event.recycle();

                            MotionEvent event2 = MotionEvent.obtain(e);
                            event2.setAction(MotionEvent.ACTION_DOWN);
                            boolean handled = super.dispatchTouchEvent(event2);
                            event2.recycle();
                            return handled;
                        } else {
                            // Moves that stay inside the header are consumed, so the list does not
                            // scroll.
                            return true;
                        }
                    }
                    return super.onTouchEvent(e);
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float x = e.getX();
                    float y = e.getY();
                    // A click needs a down and an up both inside the header; a cancel or an up
                    // outside only clears the flag and falls through.
                    if (action == MotionEvent.ACTION_UP && pressedInHeader && headerRect.contains((int) x, (int) y)) {
                        clickListener.onPinnedHeaderClick(position);

                        pressedInHeader = false;
                        return true;
                    }
                    pressedInHeader = false;
            }
        }
        return super.onTouchEvent(e);
    }

    /**
     * Returns the first decoration implementing PinnedHeader in index order, or null if none does.
     */
    public PinnedHeader getPinnedHeaderDecoration() {
        int count = getItemDecorationCount();
        for (int index = 0; index < count; index++) {
            ItemDecoration itemDecoration = getItemDecorationAt(index);
            if (itemDecoration instanceof PinnedHeader) {
                return (PinnedHeader) itemDecoration;
            }
        }
        return null;
    }
}
