/*
 * Builds the view controller for a layout. Each call creates a new MPView from
 * editor_puzzle_ui_item_long_test and binds it with a PuzzleViewBinder that holds this factory,
 * through which the binder reaches layoutSetup and its controller.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.ViewController

class PuzzleViewFactory(
    val layoutSetup: PuzzleLayoutSetup,
) : (MPLayout) -> ViewController {

    override fun invoke(layout: MPLayout): ViewController {
        return createPuzzleView(layout)
    }

    private fun createPuzzleView(layout: MPLayout): ViewController {
        return MPView(layout.context, R.layout.editor_puzzle_ui_item_long_test, PuzzleViewBinder(this))
    }
}
