package com.eltator.ivwen.editor.ui

import android.view.View
import com.eltator.ivwen.mvvm2.ui.MPView

/**
 * The action bar's back area: a tap closes the page without a result.
 */
class ButtonBackAction(private val view: MPView) : (View) -> Unit {
    override fun invoke(p1: View) {
        p1.setOnClickListener { view.getActivity().finish() }
    }
}
