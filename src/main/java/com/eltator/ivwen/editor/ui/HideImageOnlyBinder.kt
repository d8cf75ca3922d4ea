/*
 * Function object that can be passed wherever an ImageView callback is expected, and only sets the
 * view GONE.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.ImageView

/** 隐藏 ImageView（独立 bind alias）：[hide] */
object HideImageOnlyBinder : (ImageView) -> Unit {
    override operator fun invoke(p1: ImageView) = hide(p1)
    fun hide(view: ImageView) { view.visibility = View.GONE }
}
