/*
 * Holds two image resource ids and an ImageView and sets the view to one or the other on request;
 * the public fields may be changed between calls.
 */
package com.umeng.apm.monitor;

import android.widget.ImageView;

public class ImageResourceSwitcher {
    public int secondResId;
    public int firstResId;
    public ImageView imageView;

    public ImageResourceSwitcher(int secondResId, int firstResId, ImageView imageView) {
        this.secondResId = secondResId;
        this.firstResId = firstResId;
        this.imageView = imageView;
    }

    public void showFirst() {
        imageView.setImageResource(firstResId);
    }

    public void showSecond() {
        imageView.setImageResource(secondResId);
    }
}
