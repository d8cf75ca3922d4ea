/*
 * Function object that sets any View GONE and leaves its listeners in place.
 */
package com.eltator.ivwen.editor.ui

import android.view.View

/** 隐藏 View：[hide] 设置 GONE */
object HideViewBinder : (View) -> Unit {
    override operator fun invoke(p1: View) = hide(p1)
    fun hide(view: View) { view.visibility = View.GONE }
}
