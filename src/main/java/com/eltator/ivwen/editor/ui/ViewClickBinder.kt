package com.eltator.ivwen.editor.ui

import android.view.View

/** The border button of the grid options: a tap steps the border (BoarderClickListener). */
class ViewClickBinder(private val outer: LayoutBinder) : (View) -> Unit {

    val model get() = outer.model

    override fun invoke(view: View) {
        view.setOnClickListener(BoarderClickListener(this))
    }
}
