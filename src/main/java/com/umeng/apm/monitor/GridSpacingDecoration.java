/*
 * Spaces items of a GridLayoutManager: getItemOffsets reads the span count from the layout
 * manager, derives the column from the adapter position and lets computeOffsets fill the Rect,
 * leaving it as the superclass set it for any other layout manager.
 */
package com.umeng.apm.monitor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing = 0;
    private int verticalSpacing = 0;
    private boolean includeEdge = false;
    private boolean includeTop = true;

    public GridSpacingDecoration(int spacing, int verticalSpacing, boolean includeEdge, boolean includeTop) {
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
        this.includeTop = includeTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager mgr = (GridLayoutManager) layoutManager;
            int spanCount = mgr.getSpanCount();
            int column = position % spanCount;
            computeOffsets(outRect, position, column, spanCount);
        }
    }

    private void computeOffsets(Rect outRect, int position, int column, final int spanCount) {
        if (includeEdge) {
            // With spacing 30 and 3 columns, left/right are 30/10, 20/20, 10/30: full spacing on
            // both outer edges and 30 between neighbours.
            outRect.left = spacing * (spanCount - column) / spanCount;
            outRect.right = spacing * (column + 1) / spanCount;
            // Only the first row gets top spacing, and only if includeTop is set.
            if (position < spanCount) { // top edge
                if (includeTop) {
                    outRect.top = verticalSpacing;
                }
            }
            outRect.bottom = verticalSpacing; // item bottom
        } else {
            // With spacing 30 and 3 columns, left/right are 0/20, 10/10, 20/0: nothing on the
            // outer edges, still 30 between neighbours; rows after the first get top spacing.
            outRect.left = spacing * column / spanCount;
            outRect.right = spacing * (spanCount - 1 - column) / spanCount;
            if (position >= spanCount) {
                outRect.top = verticalSpacing; // item top
            }
        }
    }
}
