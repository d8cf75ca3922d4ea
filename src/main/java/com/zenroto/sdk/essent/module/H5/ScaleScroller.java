/*
 * A Scroller whose timed scrolls last scaleFactor times the requested duration, letting a caller
 * slow down or speed up scroll animations.
 */
package com.zenroto.sdk.essent.module.H5;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaleScroller extends Scroller {

    private double scaleFactor = 1;

    public ScaleScroller(Context context) {
        super(context);
    }

    public ScaleScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The product is truncated to int: 250 ms with factor 2.5 gives 625, and with 0.5 gives
        // 125. The default factor of 1 leaves the duration unchanged.
        super.startScroll(startX, startY, dx, dy, (int) (duration * scaleFactor));
    }
}
