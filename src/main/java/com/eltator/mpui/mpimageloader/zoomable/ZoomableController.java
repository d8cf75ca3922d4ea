package com.eltator.mpui.mpimageloader.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/** Turns touch gestures on a zoomable view into the transform its image is drawn with. */
public interface ZoomableController {

    /** Bounds of the image as drawn without zoom. */
    void setImageBounds(RectF imageBounds);

    /** Bounds of the view. */
    void setViewBounds(RectF viewBounds);

    /** The transform to draw the image with. */
    Matrix getTransform();

    /** Handles a touch event; true when it was used. */
    boolean onTouchEvent(MotionEvent event);
}
