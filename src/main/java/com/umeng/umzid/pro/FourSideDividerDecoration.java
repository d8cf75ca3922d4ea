/*
 * Draws up to four solid divider lines around each RecyclerView item, as the subclass specifies
 * per item through a(position, view). getItemOffsets reserves, on each side that has a line, the
 * line width converted from dp to pixels. onDraw paints each present line as a rectangle in that
 * reserved space, just outside the item's margins. Both passes ask a(...) for the same layout
 * position, so its answer must be stable for a given position. One Paint is shared by all four
 * draw helpers, and each sets its color just before drawing.
 */
package com.umeng.umzid.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yanyusong.y_divideritemdecoration.Dp2Px;
import com.yanyusong.y_divideritemdecoration.Y_Divider;

public abstract class FourSideDividerDecoration extends RecyclerView.ItemDecoration{

    private Paint a;
    /**
     * Used only to convert dp values to pixels.
     */
    private Context b;
    public FourSideDividerDecoration(Context context) {
        this.b = context;
        a = new Paint(Paint.ANTI_ALIAS_FLAG);
        a.setStyle(Paint.Style.FILL);
    }
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // ItemDecoration.onDraw runs before the items are drawn, so item content that overlaps a
        // line covers it.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            // Uses the layout position, the same value getItemOffsets uses, so the reserved space
            // and the drawn line come from the same kind of Y_Divider lookup.
            Y_Divider dividerSpec=a(((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition(),view);
            // The left line is drawn by c, the top by b, the right by d and the bottom by a.
            // getItemOffsets maps them to the same sides, so the two must change
            // together.
            if (dividerSpec.getLeftSideLine().isHave()){
                int dividerSize= Dp2Px.convert(b,dividerSpec.getLeftSideLine().getWidthDp());
                int marginStart=Dp2Px.convert(b,dividerSpec.getLeftSideLine().getStartPaddingDp());
                int marginEnd=Dp2Px.convert(b,dividerSpec.getLeftSideLine().getEndPaddingDp());
                c(view,c,parent,dividerSpec.getLeftSideLine().getColor(),dividerSize,marginStart, marginEnd);
            }
            if (dividerSpec.getTopSideLine().isHave()){
                int dividerSize= Dp2Px.convert(b,dividerSpec.getTopSideLine().getWidthDp());
                int marginStart=Dp2Px.convert(b,dividerSpec.getTopSideLine().getStartPaddingDp());
                int marginEnd=Dp2Px.convert(b,dividerSpec.getTopSideLine().getEndPaddingDp());
                b(view,c,parent,dividerSpec.topSideLine.getColor(),dividerSize,marginStart, marginEnd);
            }
            if (dividerSpec.getRightSideLine().isHave()){
                int dividerSize= Dp2Px.convert(b,dividerSpec.getRightSideLine().getWidthDp());
                int marginStart=Dp2Px.convert(b,dividerSpec.getRightSideLine().getStartPaddingDp());
                int marginEnd=Dp2Px.convert(b,dividerSpec.getRightSideLine().getEndPaddingDp());
                d(view,c,parent,dividerSpec.getRightSideLine().getColor(),dividerSize,marginStart,marginEnd);
            }
            if (dividerSpec.getBottomSideLine().isHave()){
                int dividerSize= Dp2Px.convert(b,dividerSpec.getBottomSideLine().getWidthDp());
                int marginStart=Dp2Px.convert(b,dividerSpec.getBottomSideLine().getStartPaddingDp());
                int marginEnd=Dp2Px.convert(b,dividerSpec.getBottomSideLine().getEndPaddingDp());
                a(view,c,parent,dividerSpec.getBottomSideLine().getColor(),dividerSize,marginStart,marginEnd);
            }
        }
    }

    // divider below the item
    private void a(View view, Canvas c, RecyclerView parent,int color,int dividerSize,int marginStart,int marginEnd) {
        int marginStartInit;
        int marginEndInit;
        // A padding of 0 or less extends the line past that end by its own width, so lines on
        // adjacent sides meet at the corner; a positive padding insets it. Example: view left 100,
        // right 300, no margins, width 2. With no padding the line spans x 98–302; with start 10
        // and end 20 it spans 110–280.
        if (marginStart<=0){
            marginStartInit=-dividerSize;
        }else {
            marginStartInit=marginStart;
        }
        if (marginEnd<=0){
            marginEndInit=dividerSize;
        }else {
            marginEndInit=-marginEnd;
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int left = view.getLeft() - layoutParams.leftMargin+marginStartInit;
        int right = view.getRight() + layoutParams.rightMargin + marginEndInit;
        // The rectangle starts at the edge of the bottom margin and grows downward by dividerSize,
        // inside the bottom offset reserved by getItemOffsets.
        int bottom = view.getBottom() + layoutParams.bottomMargin;
        a.setColor(color);
        c.drawRect(left, bottom, right, bottom + dividerSize, a);
    }

    // divider above the item
    private void b(View view, Canvas c, RecyclerView parent,int color,int dividerSize,int marginStart,int marginEnd) {
        int marginStartInit;
        int marginEndInit;
        if (marginStart<=0){
            marginStartInit=-dividerSize;
        }else {
            marginStartInit=marginStart;
        }
        if (marginEnd<=0){
            marginEndInit=dividerSize;
        }else {
            marginEndInit=-marginEnd;
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int left = view.getLeft() - layoutParams.leftMargin+marginStartInit;
        int right = view.getRight() + layoutParams.rightMargin+marginEndInit;
        // Outer edge of the top margin; the line fills the dividerSize pixels above it.
        int top = view.getTop() - layoutParams.topMargin;
        a.setColor(color);
        c.drawRect(left, top - dividerSize, right, top, a);
    }

    // divider left of the item
    private void c(View view, Canvas c, RecyclerView parent,int color,int dividerSize,int marginStart,int marginEnd) {
        int marginStartInit;
        int marginEndInit;
        if (marginStart<=0){
            marginStartInit=-dividerSize;
        }else {
            marginStartInit=marginStart;
        }
        if (marginEnd<=0){
            marginEndInit=dividerSize;
        }else {
            marginEndInit=-marginEnd;
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // For vertical lines, start means top and end means bottom, with the same rule that a
        // value of 0 or less extends the line.
        int top = view.getTop() - layoutParams.topMargin+marginStartInit;
        int bottom = view.getBottom() + layoutParams.bottomMargin+marginEndInit;
        int left = view.getLeft() - layoutParams.leftMargin;
        a.setColor(color);
        c.drawRect(left - dividerSize, top, left, bottom, a);
    }

    // divider right of the item
    private void d(View view, Canvas c, RecyclerView parent,int color,int dividerSize,int marginStart,int marginEnd) {
        int marginStartInit;
        int marginEndInit;
        if (marginStart<=0){
            marginStartInit=-dividerSize;
        }else {
            marginStartInit=marginStart;
        }
        if (marginEnd<=0){
            marginEndInit=dividerSize;
        }else {
            marginEndInit=-marginEnd;
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        final int top = view.getTop() - layoutParams.topMargin+marginStartInit;
        final int bottom = view.getBottom() + layoutParams.bottomMargin+marginEndInit;
        // Outer edge of the right margin; the line fills the dividerSize pixels to its right.
        final int left = view.getRight() + layoutParams.rightMargin;
        a.setColor(color);
        c.drawRect(left, top, left + dividerSize, bottom, a);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Y_Divider dividerSpec=a(((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition(),view);

        // A side without a line reserves 0 pixels, and onDraw draws nothing there.
        int left = dividerSpec.getLeftSideLine().isHave() ?  Dp2Px.convert(b, dividerSpec.getLeftSideLine().getWidthDp())  : 0;
        int top = dividerSpec.getTopSideLine().isHave() ?  Dp2Px.convert(b, dividerSpec.getTopSideLine().getWidthDp())  : 0;
        int right = dividerSpec.getRightSideLine().isHave() ?  Dp2Px.convert(b, dividerSpec.getRightSideLine().getWidthDp())  : 0;
        int bottom = dividerSpec.getBottomSideLine().isHave() ?  Dp2Px.convert(b, dividerSpec.getBottomSideLine().getWidthDp())  : 0;

        outRect.set(left, top, right, bottom);
    }

    // divider settings for the item at the given position
    public abstract Y_Divider a(int position, View view);
}
