package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.TextView

/**
 * The back area shows only its icon: the back text is hidden.
 */
object TvActionbarBackTextAction : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        p1.visibility = View.GONE
    }
}
