package com.umeng.apm.monitor;

import android.graphics.PointF;

/**
 * An outer line of a linear (top-to-bottom) puzzle layout: a vertical one reaches down to the
 * height the layout's pictures need, inside the layout's padding.
 */
public class LinearLine extends SegmentLine {

    public LinearLine(PointF start, PointF end) {
        super(start, end);
    }

    /** Here the arguments are the layout's padding and its content height. */
    @Override
    public void update(float padding, float height) {
        if (getDirection() == Direction.VERTICAL) {
            getEnd().y = getStart().y + height - padding;
        } else {
            super.update(padding, height);
        }
    }
}
