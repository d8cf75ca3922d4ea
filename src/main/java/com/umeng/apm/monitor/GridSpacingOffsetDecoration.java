/*
 * Computes grid item offsets from the GridLayoutManager's span count: getItemOffsets finds the
 * column as position modulo span count, and computeOffsets turns spacing into left and right
 * shares and adds vertical spacing between rows; other layout managers get no offsets from here.
 */
package com.umeng.apm.monitor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingOffsetDecoration extends RecyclerView.ItemDecoration {

    private int spacing = 0;
    private int verticalSpacing = 0;
    private boolean includeEdge = false;
    private boolean includeTop = true;

    public GridSpacingOffsetDecoration(int spacing, int verticalSpacing, boolean includeEdge, boolean includeTop) {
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
            // With spacing 20 and 2 columns, column 0 gets left 20, right 10 and column 1 left 10,
            // right 20, so both edges and the middle gap come to 20.
            outRect.left = spacing * (spanCount - column) / spanCount;
            outRect.right = spacing * (column + 1) / spanCount;
            if (position < spanCount) { // top edge
                if (includeTop) {
                    outRect.top = verticalSpacing;
                }
            }
            outRect.bottom = verticalSpacing; // item bottom
        } else {
            // With spacing 20 and 2 columns, column 0 gets left 0, right 10 and column 1 left 10,
            // right 0: no edge space and a 20 gap in between.
            outRect.left = spacing * column / spanCount;
            outRect.right = spacing * (spanCount - 1 - column) / spanCount;
            if (position >= spanCount) {
                outRect.top = verticalSpacing; // item top
            }
        }
    }
}
