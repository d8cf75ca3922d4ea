/*
 * Overrides only the snap preference of LinearSmoothScroller and fixes it to the start edge for
 * both horizontal and vertical lists. Scroll speed and targeting stay as the base class computes
 * them.
 */
package com.umeng.apm.monitor;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * smoothScrollTo 时将目标项与列表起始处对齐
 */
public class NoSnapSmoothScroller extends LinearSmoothScroller {

    public NoSnapSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

}
