package com.eltator.ivwen.editor.puzzle;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A puzzle whose pieces are stacked top to bottom (a linear layout such as a long picture): the
 * view is as wide as its parent allows and, unless its height is fixed, as tall as the stacked
 * pieces.
 */
public class LinearView extends PuzzleView {

    public LinearView(Context context) {
        super(context);
    }

    public LinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The height of the stacked pieces for [width]; the areas are laid out on the way. */
    protected int contentHeight(int width, int height) {
        if (puzzleLayout == null || width <= 0) {
            return 0;
        }
        layoutAreas(new RectF(0, 0, width, Math.max(height, 1)));
        return (int) Math.ceil(puzzleLayout.height());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int content = contentHeight(width, height);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && content > 0) {
            height = content;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void layoutAreas() {
        contentHeight(getWidth(), getHeight());
    }

    /** Lays the pieces out again for the current size and redraws. */
    public void refresh() {
        requestLayout();
        invalidate();
    }

    /** Drops the selection outline before the view is drawn into a bitmap. */
    public void prepareLinearSnapshot() {
        prepareSnapshot();
    }
}
