/*
 * Sets each RecyclerView child's offsets for a grid feed. When the adapter is a SlimAdapter, the
 * item at the view's position picks the rule: String rows get fixed dp margins above and below,
 * and SelectableItem rows get no vertical margin. Other items get grid spacing chosen by flags
 * read from items 0 and 1 on every call. Any other adapter falls back to plain grid formulas, with
 * or without edges.
 */
package com.umeng.apm.monitor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.mpmine.bean.SelectableItem;
import com.eltator.ivwen.mptools.DensityUtils;

import net.idik.lib.slimadapter.SlimAdapter;

public class FeedItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Used as divisor and modulus in the column math, so it must be non-zero or getItemOffsets
     * throws ArithmeticException.
     */
    private int spanCount;   // span Count
    private int spacing;     // spacing between items
    private boolean includeEdge;
    private int edgeSpacing;
    /**
     * Recomputed on every getItemOffsets call; true when item 1 is a String.
     */
    private boolean hasStringSecond = false;
    /**
     * Set true when item 0 is a SelectableItem and never set back to false, so once seen it stays
     * true for later calls.
     */
    private boolean hasBeanFirst = false;

    public FeedItemDecoration(int spanCount, int spacing, int edgeSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        hasStringSecond = false;

        if (parent.getAdapter() instanceof SlimAdapter){
            Object item = ((SlimAdapter) parent.getAdapter()).getItem(position);

            // Items 0 and 1 are read only when at least two exist, so a one-item list leaves both
            // flags as they were.
            if (parent.getAdapter().getItemCount() > 1){
                Object headItem = ((SlimAdapter) parent.getAdapter()).getItem(0);

                Object secondItem = ((SlimAdapter) parent.getAdapter()).getItem(1);
                if (secondItem != null && secondItem instanceof String){
                    hasStringSecond = true;
                }

                if (headItem != null && headItem instanceof SelectableItem){
                    hasBeanFirst = true;
                }
            }

            // text rows get fixed dp margins above and below
            if (item instanceof String){
                // Position 1 gets 15dp above, and later text rows get 22dp.
                if (position == 1){
                    outRect.top = DensityUtils.dp2px(15.0F, MPApplication.Companion.getContext());
                }else{
                    outRect.top = DensityUtils.dp2px(22.0F, MPApplication.Companion.getContext());
                }
                outRect.bottom = DensityUtils.dp2px(15.0F, MPApplication.Companion.getContext());
            }else if (item instanceof SelectableItem){
                outRect.top = 0;
                outRect.bottom = 0;
            }else{
                // Example with spanCount 2, spacing 20, edgeSpacing 10: column 0 gets left 20 and
                // right 5, column 1 gets left 10 and right 10; only the first row adds spacing on
                // top.
                if (!hasStringSecond && !hasBeanFirst){

                    outRect.left = spacing - spacing * column / spanCount;
                    outRect.right = edgeSpacing * (column + 1) / spanCount;
                    if (position < spanCount) { // top edge
                        outRect.top = spacing;
                    }
                    outRect.bottom = spacing; // item bottom

                }else if (hasStringSecond){
                    outRect.left = spacing - spacing * column / spanCount;
                    outRect.right = edgeSpacing * (column + 1) / spanCount;
                    if (position < spanCount) { // top edge
                        outRect.top = spacing;
                    }
                    outRect.bottom = spacing; // item bottom
                }else {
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
                }
            }

        }else{
            if (includeEdge) {

                outRect.left = spacing - spacing * column / spanCount;
                outRect.right = edgeSpacing * (column + 1) / spanCount;
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom

            } else {
                outRect.left = edgeSpacing * column / spanCount;
                outRect.right = spacing - spacing * (column + 1) / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }

    }
}
