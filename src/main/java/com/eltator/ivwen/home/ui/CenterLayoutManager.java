/*
 * A LinearLayoutManager whose smoothScrollToPosition scrolls the target item until its centre
 * lines up with the centre of the RecyclerView, instead of stopping at the nearest edge, and moves
 * at a fixed pace per pixel.
 */
package com.eltator.ivwen.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context) {
        super(context);
    }

    /**
     * Constructor used when layout manager is set in XML by RecyclerView attribute
     * "layoutManager".
     */
    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        // A new scroller is built for each call, and its target position must be set before
        // startSmoothScroll hands it to the RecyclerView.
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        //返回每个像素滑动所需的毫秒数，这里取值为100/densityDpi
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Worked number: at 480 dpi this gives about 0.208 ms per pixel, so a 1000 px scroll
            // takes about 208 ms; denser screens scroll each pixel faster.
            return 100f / displayMetrics.densityDpi;
        }

        //使目标项的中心与容器的中心对齐
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            // snapPreference is ignored. Example: box 0..1000 has centre 500, view 800..1000 has
            // centre 900, so dt is -400 and the view moves 400 px toward the start. Integer
            // division drops half pixels.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart +
                    (viewEnd - viewStart) / 2);
        }
    }
}
