/*
 * Hides a view and attaches a praise event handler, so only later praise list events make it
 * visible.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.mvvm2.ui.MPView

internal class PraiseViewSetup(val outer: PraiseListClickHandler) : (MPView) -> Unit {
    override fun invoke(p1: MPView) {
        p1.apply {
            setVisible(false)
            onPropertyChanged(PraiseListEventHandler(this@PraiseViewSetup))
        }
    }
}
