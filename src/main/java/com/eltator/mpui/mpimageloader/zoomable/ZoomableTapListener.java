package com.eltator.mpui.mpimageloader.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Taps on a zoomable view: a double tap zooms in to twice the size, or back out. */
public class ZoomableTapListener extends GestureDetector.SimpleOnGestureListener {

    private final ZoomableDraweeView view;

    public ZoomableTapListener(ZoomableDraweeView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        ZoomableController controller = view.getZoomableController();
        if (controller instanceof ZoomableControllerImpl) {
            ZoomableControllerImpl impl = (ZoomableControllerImpl) controller;
            if (impl.getScale() > 1f) {
                impl.getTransform().reset();
                impl.setTransform(impl.getTransform());
            } else {
                impl.getTransform().postScale(2f, 2f, e.getX(), e.getY());
                impl.limitTranslation();
                impl.changed();
            }
            return true;
        }
        return false;
    }
}
