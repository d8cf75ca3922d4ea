package com.eltator.gallery.imageedit.cropper

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * The free crop view of the image editor (Edmodo's cropper) that also tells when the user has
 * moved or resized the crop window, so the screen can offer undo.
 */
class CropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.edmodo.cropper.CropImageView(context, attrs) {

    private var onChangeListener: (() -> Unit)? = null

    fun setOnChangeListener(listener: (() -> Unit)?) {
        onChangeListener = listener
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val handled = super.dispatchTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP) {
            onChangeListener?.invoke()
        }
        return handled
    }
}
