/*
 * Linear layout manager that can stop fling momentum: while scrolling is disabled and the given
 * RecyclerView is settling, vertical scroll requests move nothing. Dragging still scrolls, because
 * only SCROLL_STATE_SETTLING is blocked.
 */
package com.eltator.mpui.recycleview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 控制RecyclerView惯性滚动时是否允许继续滚动
 */
public class ControlScrollLayoutManager extends LinearLayoutManager {
    /**
     * Starts false, so settling is blocked until setScrollable(true) is called.
     */
    private boolean scrollable;
    private RecyclerView recyclerView;

    public ControlScrollLayoutManager(Context context, RecyclerView recyclerView) {
        this(context, RecyclerView.VERTICAL, false, recyclerView);
    }

    public ControlScrollLayoutManager(Context context, int orientation, boolean reverseLayout,
                                      RecyclerView recyclerView) {
        super(context, orientation, reverseLayout);
        this.recyclerView = recyclerView;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Returning 0 reports no distance consumed; a null RecyclerView disables the check.
        if (!scrollable && recyclerView != null
                && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
            return 0;
        }
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
