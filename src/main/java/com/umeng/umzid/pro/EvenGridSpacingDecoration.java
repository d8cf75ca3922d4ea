/*
 * Gives grid items offsets so all columns end up the same width while the gap between neighboring
 * columns equals the spacing. The spacing can also be added on the outer edges, or left off them.
 */
package com.umeng.umzid.pro;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EvenGridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int b; //间距
    private int a;
    private boolean c; //是否有边

    public EvenGridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.a = spanCount;
        this.b = spacing;
        this.c = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % a; // item column

        if (c) {
            // Example with 3 columns and spacing 30: left/right become 30/10, 20/20 and 10/30, so
            // each inner gap is 10 + 20 = 30. Without edges they are 0/20, 10/10 and 20/0.
            outRect.left = b - column * b / a;
            outRect.right = (column + 1) * b / a;

            if (position < a) { // top edge
                outRect.top = b;
            }
            outRect.bottom = b; // item bottom
        } else {
            outRect.left = column * b / a;
            outRect.right = b - (column + 1) * b / a;
            if (position >= a) {
                outRect.top = b; // item top
            }
        }
    }

}
