/*
 * Prepares an MPView by registering a PropertyChangeHandler that reaches the page through this
 * handler, and only then makes the view visible.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.mvvm2.ui.MPView

class DoUpdateHandler(

    val page: MusicChooserController.PageFactory

) : (MPView) -> Unit {

    override fun invoke(p1: MPView) {

        doUpdate(p1)
    }

    fun doUpdate(receiver: MPView) {

        receiver.onPropertyChanged(
            PropertyChangeHandler(
                this@DoUpdateHandler
            )
        )
        receiver.setVisible(true)
    }
}
