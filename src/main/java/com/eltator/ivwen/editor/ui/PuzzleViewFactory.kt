package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.bat

/**
 * Builds the puzzle item view; each call creates a new MPView bound with this factory, so the
 * binder can reach layoutSetup.
 */
class PuzzleViewFactory(
    val layoutSetup: PuzzleLayoutSetup,
) : (MPLayout) -> bat {

    override fun invoke(layout: MPLayout): bat {
        return createPuzzleView(layout)
    }

    private fun createPuzzleView(layout: MPLayout): bat {
        return MPView(layout.context, R.layout.editor_puzzle_ui_item_long_test, PuzzleViewBinder(this))
    }
}
