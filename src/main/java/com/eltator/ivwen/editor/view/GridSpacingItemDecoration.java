/*
 * Adds spacing around the items of a grid RecyclerView. Each item's column is the adapter position
 * modulo spanCount, and the left and right offsets are fractions of spacing. Each pair of
 * neighbouring items' facing offsets adds up to one full spacing gap.
 */
package com.eltator.ivwen.editor.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        // spanCount must be non-zero, or the modulo above throws ArithmeticException. Example with
        // spanCount 3 and spacing 30: the left/right offsets are 30/10, 20/20 and 10/30. Every
        // inner gap is 10+20=30 and both outer edges are 30.
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            // Rows are separated by the bottom offset only; the first row also gets the top edge.
            outRect.bottom = spacing; // item bottom
        } else {
            // Without edges, the same grid gives left/right offsets of 0/20, 10/10 and 20/0. The
            // inner gaps are still 30 and the outer edges are 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Only rows after the first get a top offset, so there is no space above the grid.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
