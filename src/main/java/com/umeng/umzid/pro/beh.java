package com.umeng.umzid.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yanyusong.y_divideritemdecoration.a_2;
import com.yanyusong.y_divideritemdecoration.b_2;

/**
 * Draws per-item dividers on up to four sides. A subclass decides the settings for each position
 * through a(int, View).
 */
public abstract class beh extends RecyclerView.ItemDecoration{

    private Paint a;
    private Context b;
    public beh(Context context) {
        this.b = context;
        a = new Paint(Paint.ANTI_ALIAS_FLAG);
        a.setStyle(Paint.Style.FILL);
    }
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            // onDraw asks only for visible children, while getItemOffsets asks for every laid-out
            // item. Both must get the same settings for a position, or the reserved space and the
            // drawing disagree.
            b_2 dividerSpec=a(((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition(),view);
            // dividerSpec.a() is drawn by c (left), b() by b (top), c() by d (right) and d() by a
            // (bottom). getItemOffsets maps them to the same sides, so the two must change
            // together.
            if (dividerSpec.a().c()){
                int dividerSize= a_2.a(b,dividerSpec.a().e());
                int marginStart=a_2.a(b,dividerSpec.a().a());
                int marginEnd=a_2.a(b,dividerSpec.a().b());
                c(view,c,parent,dividerSpec.a().d(),dividerSize,marginStart, marginEnd);
            }
            if (dividerSpec.b().c()){
                int dividerSize= a_2.a(b,dividerSpec.b().e());
                int marginStart=a_2.a(b,dividerSpec.b().a());
                int marginEnd=a_2.a(b,dividerSpec.b().b());
                b(view,c,parent,dividerSpec.b.d(),dividerSize,marginStart, marginEnd);
            }
            if (dividerSpec.c().c()){
                int dividerSize= a_2.a(b,dividerSpec.c().e());
                int marginStart=a_2.a(b,dividerSpec.c().a());
                int marginEnd=a_2.a(b,dividerSpec.c().b());
                d(view,c,parent,dividerSpec.c().d(),dividerSize,marginStart,marginEnd);
            }
            if (dividerSpec.d().c()){
                int dividerSize= a_2.a(b,dividerSpec.d().e());
                int marginStart=a_2.a(b,dividerSpec.d().a());
                int marginEnd=a_2.a(b,dividerSpec.d().b());
                a(view,c,parent,dividerSpec.d().d(),dividerSize,marginStart,marginEnd);
            }
        }
    }

    // divider below the item
    private void a(View view, Canvas c, RecyclerView parent,int color,int dividerSize,int marginStart,int marginEnd) {
        // A margin of zero or less stretches the divider past the item by its own size at that
        // end, so adjoining dividers meet at the corners. A positive margin insets it instead.
        // Example with view left 100, no layout margin and size 2: margin 0 gives left 98, and
        // margin 10 gives left 110.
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
        int right = view.getRight() + layoutParams.rightMargin + marginEndInit;
        int bottom = view.getBottom() + layoutParams.bottomMargin;
        // The paint is shared, so its colour is set before each draw.
        a.setColor(color);
        // Fills the band below the item that getItemOffsets reserved.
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
        int top = view.getTop() - layoutParams.topMargin;
        a.setColor(color);
        // Fills the band reserved above the item.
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
        // For side dividers, the start and end margins apply to top and bottom.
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
        final int left = view.getRight() + layoutParams.rightMargin;
        a.setColor(color);
        c.drawRect(left, top, left + dividerSize, bottom, a);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offsets reserve exactly the size of each enabled divider, so onDraw paints outside
        // the item and never over it.
        b_2 dividerSpec=a(((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition(),view);

        int left = dividerSpec.a().c() ?  a_2.a(b, dividerSpec.a().e())  : 0;
        int top = dividerSpec.b().c() ?  a_2.a(b, dividerSpec.b().e())  : 0;
        int right = dividerSpec.c().c() ?  a_2.a(b, dividerSpec.c().e())  : 0;
        int bottom = dividerSpec.d().c() ?  a_2.a(b, dividerSpec.d().e())  : 0;

        outRect.set(left, top, right, bottom);
    }

    // divider settings for the item at the given position
    public abstract b_2 a(int position, View view);
}
