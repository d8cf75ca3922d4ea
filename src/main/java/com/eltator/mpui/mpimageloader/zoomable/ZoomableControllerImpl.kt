package com.eltator.mpui.mpimageloader.zoomable

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/** Pinch to zoom and drag to pan, about the fingers; [setScale] zooms about the view's centre. */
class ZoomableControllerImpl(context: Context) : TransformZoomableController() {

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scaleBy(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    private val panDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            translateBy(-distanceX, -distanceY)
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) panDetector.onTouchEvent(event)
        return true
    }

    fun getScale() = getCurrentScale()

    fun setScale(scale: Float) {
        scaleBy(scale / getCurrentScale(), viewBounds.centerX(), viewBounds.centerY())
    }
}
