/*
 * Sets per-item insets for a RecyclerView laid out by StaggeredGridLayoutManager so that the outer
 * edges get their own margins, neighbouring spans are separated by one gap, and every span carries
 * the same total inset so columns stay equal in size. getItemOffsets copies the span and item
 * counts into fields, then the vertical or horizontal helper splits the cross-axis spacing through
 * the mutually recursive offset methods and puts half a gap or an edge margin along the scroll
 * axis.
 */
package com.eltator.ivwen.home.videochannel.cell;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StaggeredGridItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalGap;
    private int verticalGap;

    private int leftEdge;
    private int rightEdge;

    private int topEdge;

    private int bottomEdge;

    /**
     * Refreshed on every getItemOffsets call and read by the row checks and offset helpers, so
     * those must run after the refresh.
     */
    protected int spanCount;
    protected int itemCount;

    public StaggeredGridItemDecoration(int horizontalGap, int verticalGap, int leftEdge, int rightEdge, int topEdge, int bottomEdge) {
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
        this.leftEdge = leftEdge;
        this.rightEdge = rightEdge;
        this.topEdge = topEdge;
        this.bottomEdge = bottomEdge;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // With any other layout manager outRect is left untouched and items get no spacing.
        if (layoutManager == null || !(layoutManager instanceof StaggeredGridLayoutManager)) {
            return;
        }

        StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) layoutManager;
        spanCount = staggeredLayoutManager.getSpanCount();
        itemCount = parent.getAdapter().getItemCount();
        if (staggeredLayoutManager.getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
            applyVerticalOffsets(outRect, view, parent);
        } else {
            applyHorizontalOffsets(outRect, view, parent);
        }
    }

    private void applyVerticalOffsets(Rect outRect, View view, RecyclerView parent){
        StaggeredGridLayoutManager.LayoutParams layoutParams = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams());
        int spanIndex = layoutParams.getSpanIndex();
        int itemPosition = parent.getChildAdapterPosition(view);

        // Total inset each span must carry, cut down to whole pixels; edges 20 and 20, gap 10 and
        // two spans give (20 + 20 + 10) / 2 = 25.
        int spanWidth = (int) ((leftEdge + rightEdge + horizontalGap * (spanCount - 1)) * 1.0f / spanCount);
        int leftOffset = leftOffset(spanIndex, spanWidth);
        int rightOffset = rightOffset(spanIndex, spanWidth);
        outRect.left = leftOffset;
        outRect.right = rightOffset;
        // An odd gap loses a pixel: a gap of 5 gives 2 above and 2 below.
        outRect.top = verticalGap / 2;
        outRect.bottom = verticalGap / 2;

        // Only the adapter position decides: the first spanCount positions get the top edge, and
        // the spanIndex argument is not consulted.
        if (isFirstRow(itemPosition, spanIndex)) {
            outRect.top = topEdge;
        }

        // Receives the adapter position: with 10 items and 2 spans, positions 8 and 9 get the
        // bottom edge.
        if (isLastRow(itemPosition)) {
            outRect.bottom = bottomEdge;
        }
    }

    private void applyHorizontalOffsets(Rect outRect, View view, RecyclerView parent){
        StaggeredGridLayoutManager.LayoutParams layoutParams = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams());
        int spanIndex = layoutParams.getSpanIndex();
        int itemPosition = parent.getChildAdapterPosition(view);

        // Same split with the axes swapped: spans stack top to bottom, so the top and bottom edges
        // plus the vertical gaps are shared out.
        int spanHeight = (int) ((topEdge + bottomEdge + verticalGap * (spanCount - 1)) * 1.0f / spanCount);
        int topOffset = topOffset(spanIndex, spanHeight);
        int bottomOffset = bottomOffset(spanIndex, spanHeight);
        outRect.top = topOffset;
        outRect.bottom = bottomOffset;
        outRect.left = horizontalGap / 2;
        outRect.right = horizontalGap / 2;

        if (isFirstRow(itemPosition, spanIndex)) {
            outRect.left = leftEdge;
        }

        if (isLastRow(itemPosition)) {
            outRect.right = rightEdge;
        }
    }

    private boolean isFirstRow(int itemPosition, int spanIndex) {
        return itemPosition < spanCount;
    }

    private boolean isLastRow(int spanIndex) {
        return spanIndex >= itemCount - spanCount;
    }

    /**
     * Spans below spanCount/2 are resolved outward from the left edge and the rest inward from the
     * right edge, the two methods calling each other until span 0 or the last span. With edges 20,
     * gap 10, two spans and spanWidth 25: span 0 gets left 20 and right 25 - 20 = 5, span 1 gets
     * right 20 and left 25 - 20 = 5, leaving 10 between them.
     */
    private int leftOffset(int spanIndex, int spanWidth) {
        if (spanIndex == 0) {
            return leftEdge;
        } else if (spanIndex >= spanCount / 2) {
            return spanWidth - rightOffset(spanIndex, spanWidth);
        } else {
            return horizontalGap - rightOffset(spanIndex - 1, spanWidth);
        }
    }

    private int rightOffset(int spanIndex, int spanWidth) {
        if (spanIndex == spanCount - 1) {
            return rightEdge;
        } else if (spanIndex >= spanCount / 2) {
            // This span's right plus the next span's left always adds up to one gap.
            return horizontalGap - leftOffset(spanIndex + 1, spanWidth);
        } else {
            return spanWidth - leftOffset(spanIndex, spanWidth);
        }
    }

    /**
     * Mirrors leftOffset on the vertical axis, using the top edge, the vertical gap and
     * spanHeight.
     */
    private int topOffset(int spanIndex, int spanHeight) {
        if (spanIndex == 0) {
            return topEdge;
        } else if (spanIndex >= spanCount / 2) {
            return spanHeight - bottomOffset(spanIndex, spanHeight);
        } else {
            return verticalGap - bottomOffset(spanIndex - 1, spanHeight);
        }
    }


    private int bottomOffset(int spanIndex, int spanHeight) {
        if (spanIndex == spanCount - 1) {
            return bottomEdge;
        } else if (spanIndex >= spanCount / 2) {
            return verticalGap - topOffset(spanIndex + 1, spanHeight);
        } else {
            return spanHeight - topOffset(spanIndex, spanHeight);
        }
    }

}
