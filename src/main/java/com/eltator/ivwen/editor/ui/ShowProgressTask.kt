package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.mvvm2.ui.MPLayout

internal class ShowProgressTask(
        private val controller: EditorPuzzleActivityController,
        private val layout: MPLayout
) : Runnable {
    /**
     * Shows the "准备中" progress indicator on the layout's activity, so the task can be posted to
     * run later.
     */
    override fun run() {
        controller.progressUtils.showWaitDialog(layout.activity, "准备中", false)
    }
}
