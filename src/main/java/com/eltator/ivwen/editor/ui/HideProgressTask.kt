/*
 * Runnable that, when run, hides the controller's wait dialog on the layout's activity, closing
 * what ShowProgressTask opens.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.mvvm2.ui.MPLayout

internal class HideProgressTask(
        private val controller: EditorPuzzleActivityController,
        private val layout: MPLayout
) : Runnable {
    override fun run() {
        controller.progressUtils.hideWaitDialog(layout.activity)
    }
}
