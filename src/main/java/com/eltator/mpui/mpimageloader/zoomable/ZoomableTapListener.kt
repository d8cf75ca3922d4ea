package com.eltator.mpui.mpimageloader.zoomable

import android.view.GestureDetector
import android.view.MotionEvent

/** Taps on a [ZoomableDraweeView]: a double tap zooms in to twice the smallest scale, or back out. */
open class ZoomableTapListener(private val view: ZoomableDraweeView) : GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent): Boolean {
        val controller = view.zoomableController
        if (controller is ZoomableControllerImpl) {
            controller.setScale(if (controller.getScale() > controller.minScale) controller.minScale else controller.minScale * 2)
        }
        return true
    }
}
