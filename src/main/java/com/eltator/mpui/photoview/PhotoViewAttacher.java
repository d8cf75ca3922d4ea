package com.eltator.mpui.photoview;

import android.view.View;

/** The listener types of {@link PhotoView}. */
public class PhotoViewAttacher {
    /** A single tap on the picture, at x, y in the view. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
