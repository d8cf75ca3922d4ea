package com.eltator.ivwen.editor.ui

import android.view.View

/**
 * The corner mark at a template's top right, which the preview's theme panel keeps hidden (the store shows its
 * notices).
 */
object ItemRightTopBinder : (View) -> Unit {
    override fun invoke(mark: View) {
        mark.visibility = View.GONE
    }
}
