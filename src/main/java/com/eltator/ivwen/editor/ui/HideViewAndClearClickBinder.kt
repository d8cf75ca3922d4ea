/*
 * Function object that sets any View GONE and clears its click listener, not only image views.
 */
package com.eltator.ivwen.editor.ui

import android.view.View

/** 隐藏 View 并清除点击：[hideAndDetach] */
object HideViewAndClearClickBinder : (View) -> Unit {
    override operator fun invoke(p1: View) = hideAndDetach(p1)
    fun hideAndDetach(view: View) {
        view.visibility = View.GONE
        view.setOnClickListener(null)
    }
}
