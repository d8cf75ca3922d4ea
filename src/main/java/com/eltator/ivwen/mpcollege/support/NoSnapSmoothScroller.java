/*
 * Smooth scroller that always aligns the target view's leading edge with the list's leading edge,
 * on both axes, whatever the scroll direction.
 */
package com.eltator.ivwen.mpcollege.support;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class NoSnapSmoothScroller extends LinearSmoothScroller{
        public NoSnapSmoothScroller(Context context) {
            super(context);
        }

        /**
         * The base class picks start, end or any from the scroll direction; here start is fixed.
         */
        @Override
        protected int getVerticalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }
}
