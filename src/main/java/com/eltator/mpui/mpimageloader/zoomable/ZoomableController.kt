package com.eltator.mpui.mpimageloader.zoomable

import android.graphics.Matrix
import android.graphics.RectF
import android.view.MotionEvent

/**
 * Zooms and pans an image inside a view from the touches it is given: [getTransform] maps the
 * image as laid out ([setImageBounds]) into the view ([setViewBounds]).
 */
interface ZoomableController {
    fun getTransform(): Matrix

    fun setImageBounds(imageBounds: RectF)

    fun setViewBounds(viewBounds: RectF)

    fun onTouchEvent(event: MotionEvent): Boolean

    /** The transform's scale (1 when not zoomed). */
    fun getScaleFactor(): Float
}
