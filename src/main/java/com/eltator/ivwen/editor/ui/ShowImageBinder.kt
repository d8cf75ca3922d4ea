/*
 * Function object that makes an ImageView VISIBLE without changing its image or click listener.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.ImageView

/** 显示 ImageView：[show] 设置 VISIBLE */
object ShowImageBinder : (ImageView) -> Unit {
    override operator fun invoke(p1: ImageView) = show(p1)
    fun show(view: ImageView) { view.visibility = View.VISIBLE }
}
