/*
 * Function object that sets an ImageView to GONE and drops its click listener, so no earlier click
 * action stays attached.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.ImageView

/** 隐藏图片并清点击：[hideAndDetach] */
object HideImageAndClearClickBinder : (ImageView) -> Unit {
    override operator fun invoke(p1: ImageView) = hideAndDetach(p1)
    fun hideAndDetach(view: ImageView) {
        view.visibility = View.GONE
        view.setOnClickListener(null)
    }
}
