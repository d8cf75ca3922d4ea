/*
 * Sets grid item offsets from a span count given at construction instead of one read from the
 * layout manager; includeEdge picks between mirrored side spacing with edgeSpacing below and a
 * layout where edgeSpacing shapes the left offsets.
 */
package com.umeng.apm.monitor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpanSpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * includeEdge 模式只适合2列布局
     */
    private int spanCount;   // span Count
    private int spacing;     // spacing between items
    private boolean includeEdge;
    private int edgeSpacing;

    public SpanSpacingDecoration(int spanCount, int spanSpacing, int edgeSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spanSpacing;
        this.includeEdge = includeEdge;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        int column = position % spanCount;

        if (includeEdge) {
            // Position 0 keeps zero offsets; with spanCount 2 and spacing 20, column 1 gets left
            // 20, right 10 and column 0 left 10, right 20.
            if (position > 0) {

                if (column == 1) {// span_count==2时为奇数
                    outRect.left = spacing;
                    outRect.right = spacing / spanCount;
                } else if (column == 0) {
                    outRect.left = spacing / spanCount;
                    outRect.right = spacing;
                }
                outRect.bottom = edgeSpacing; // item bottom

            }


        } else {
            outRect.left = edgeSpacing * column / spanCount;
            outRect.right = spacing - spacing * (column + 1) / spanCount;
            // Rows after the first get spacing on top, and the first row gets none.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
