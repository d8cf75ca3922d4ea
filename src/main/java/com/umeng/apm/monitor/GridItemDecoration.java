package com.umeng.apm.monitor;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws grid dividers. Both methods cast the layout manager, so any manager other than
 * GridLayoutManager throws ClassCastException.
 */
public class GridItemDecoration
        extends BaseColorDividerDecoration {

    public GridItemDecoration(int color, int dividerHeight, int dividerWidth) {
        super(color, dividerHeight, dividerWidth);
    }

    /**
     * Draws the dividers between the grid items.
     */
    @Override
    public void drawDividers(Canvas canvas, RecyclerView parent,
                             RecyclerView.State state) {
        final RecyclerView.LayoutManager lm = parent.getLayoutManager();
        final GridLayoutManager.SpanSizeLookup sizeLookup = ((GridLayoutManager) lm)
                .getSpanSizeLookup();

        // Without a divider drawable or children, nothing is drawn.
        if (mDivider == null || lm.getChildCount() == 0) {
            return;
        }
        final int spanCount = ((GridLayoutManager) lm).getSpanCount();
        final int childCount = parent.getChildCount();
        if (((GridLayoutManager) lm).getOrientation() ==
                GridLayoutManager.VERTICAL) {
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                int position = parent.getChildAdapterPosition(child);
                final int spanSize = sizeLookup.getSpanSize(position);
                final int spanIndex = sizeLookup.getSpanIndex(position,
                        ((GridLayoutManager) lm).getSpanCount());

                // Centers the divider in the decoration gap. The math is integer before widening
                // to float: a decoration of 10 and a divider of 4 give (10 + 1 - 4) / 2 = 3.
                final float adjustHor = ((lm.getLeftDecorationWidth(child) + 1) - mDividerWidth)
                        / 2;
                final float adjustVer = ((lm.getBottomDecorationHeight(child) + 1) -
                        mDividerHeight) / 2;
                // The test counts adapter positions, not rows. It matches "below the first row"
                // only while earlier items span 1. With spanCount 3, position 3 at spanIndex 0
                // gives 3 + 1 > 3.
                if (position + spanSize > ((GridLayoutManager) lm)
                        .getSpanCount() &&
                        spanIndex == 0) {
                    // the first item of a row below the first row
                    // draw the divider above the row
                    int left = lm.getLeftDecorationWidth(child);
                    // the right boundary of view should not exceed the boundary of recyclerView
                    int right = parent.getWidth() - lm
                            .getLeftDecorationWidth(child);
                    // Places the divider above the child, pushed up by the adjustment and by its
                    // own height.
                    int top = (int) (child.getTop() - adjustVer) - mDividerHeight;
                    int bottom = top + mDividerHeight;
                    mDivider.setBounds(left,
                            top,
                            right,
                            bottom);
                    mDivider.draw(canvas);
                }

                // The last item of a row has spanIndex + spanSize == spanCount; for example, index
                // 2, size 1, count 3. It gets no right divider.
                if ((spanIndex + spanSize) != spanCount) {
                    // not the last item of the row: draw the divider on its right
                    int left = (int) (child.getRight() + adjustHor);
                    int right = left + mDividerWidth;
                    int top = child.getTop();
                    // 是否在第一行
                    if (position + spanSize - 1 >= spanCount) {
                        // Below the first row, the vertical divider extends up so it meets the
                        // horizontal divider above.
                        top = (int) (top - adjustVer);
                    }
                    int bottom = (int) (child.getBottom() + adjustVer);
                    mDivider.setBounds(left,
                            top,
                            right,
                            bottom);
                    mDivider.draw(canvas);
                }
            }
        } else {
            // horizontal
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                int position = parent.getChildAdapterPosition(child);
                final int spanSize = sizeLookup.getSpanSize(position);
                final int spanIndex = sizeLookup.getSpanIndex(position,
                        ((GridLayoutManager) lm).getSpanCount());

                final float adjustHor = ((lm.getRightDecorationWidth(child) + 1) - mDividerWidth) /
                        2;
                final float adjustVer = ((lm.getTopDecorationHeight(child) + 1) -
                        mDividerHeight) / 2;
                // The same position-based test as the vertical case, applied to columns.
                if ((position + spanSize) > ((GridLayoutManager) lm).getSpanCount() &&
                        spanIndex == 0) {
                    // the first item of a column after the first column
                    // draw the divider left of the column
                    int left = (int) (child.getLeft() - adjustHor) - mDividerWidth;
                    int right = left + mDividerWidth;
                    int top = lm.getTopDecorationHeight(child);
                    // the bottom boundary of view should not exceed the boundary of recyclerView
                    int bottom = parent.getHeight() - lm.getTopDecorationHeight(child);
                    mDivider.setBounds(left,
                            top,
                            right,
                            bottom);
                    mDivider.draw(canvas);
                }

                if ((spanIndex + spanSize) != spanCount) {
                    // not the last item of the column: draw the divider below it
                    int left = child.getLeft();
                    // 是否在第一列
                    if (position + spanSize - 1 >= spanCount) {
                        // After the first column, the divider extends left so it meets the
                        // vertical divider.
                        left = (int) (left - adjustHor);
                    }
                    int right = (int) (child.getRight() + adjustHor);
                    int top = (int) (child.getBottom() + adjustVer);
                    int bottom = top + mDividerHeight;
                    mDivider.setBounds(left,
                            top,
                            right,
                            bottom);
                    mDivider.draw(canvas);
                }
            }
        }
    }

    /**
     * Sets the offsets of a child so that there is room for the dividers around it.
     */
    @Override
    public void setItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Every item reserves left and bottom space. Only first-row items add top space, and only
        // row-end items add right space, so outer edges also get a divider.
        GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams lp = ((GridLayoutManager.LayoutParams) view
                .getLayoutParams());
        int position = parent.getChildAdapterPosition(view);
        int spanCount = lm.getSpanCount();
        if (lm.getOrientation() ==
                GridLayoutManager.VERTICAL) {
            // With spanCount 3 and span-1 items, positions 0, 1 and 2 count as the first row.
            if (position + lp.getSpanSize() - 1 < spanCount) {
                // the item at the first row
                // leave room for the top divider
                outRect.top = mDividerHeight;
            }
            if (lp.getSpanIndex() + lp.getSpanSize() == spanCount) {
                // the item at the end of a row
                // leave room for the right divider
                outRect.right = mDividerWidth;
            }
            // Left and bottom are always set, so each gap between neighbours holds exactly one
            // divider.
            outRect.bottom = mDividerHeight;
            outRect.left = mDividerWidth;
        } else {
            // horizontal
            if (position + lp.getSpanSize() - 1 < spanCount) {
                // the item at the first column
                // leave room for the left divider
                outRect.left = mDividerWidth;
            }
            if (lp.getSpanIndex() + lp.getSpanSize() == spanCount) {
                // the item at the end of a column
                // leave room for the bottom divider
                outRect.bottom = mDividerHeight;
            }
            // The horizontal layout mirrors the vertical one: right and top are always set.
            outRect.right = mDividerWidth;
            outRect.top = mDividerHeight;
        }
    }
}
