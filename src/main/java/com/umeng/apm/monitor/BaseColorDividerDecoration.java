package com.umeng.apm.monitor;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView divider of one colour, dividerHeight tall and dividerWidth wide: the subclass
 * says where the dividers go (drawDividers) and what room each item leaves for them
 * (setItemOffsets).
 */
public abstract class BaseColorDividerDecoration extends RecyclerView.ItemDecoration {
    protected Drawable mDivider;
    protected int mDividerHeight;
    protected int mDividerWidth;

    public BaseColorDividerDecoration(int color, int dividerHeight, int dividerWidth) {
        mDivider = new ColorDrawable(color);
        mDividerHeight = dividerHeight;
        mDividerWidth = dividerWidth;
    }

    public abstract void drawDividers(Canvas canvas, RecyclerView parent, RecyclerView.State state);

    public abstract void setItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state);

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawDividers(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        setItemOffsets(outRect, view, parent, state);
    }
}
