package com.eltator.ivwen.editor.ui

import android.view.View
import com.eltator.ivwen.mvvm2.ui.MPLayout

/**
 * The puzzle options above the tabs (PuzzleToolsInit): the grid options (OptionsItemViewFactory) in mode 0, the
 * long-picture templates (LongItemViewFactory) in mode 1.
 */
class OptionsPanel(val parent: PuzzleToolsInit) : (MPLayout) -> Unit {

    override fun invoke(display: MPLayout) {
        val pages = listOf(OptionsItemViewFactory(this, display)(0), LongItemViewFactory(this, display)(1))
        pages.forEach { display.addView(it) }
        fun show() = pages.forEachIndexed { index, page ->
            page.rootView?.visibility = if (index == parent.parent.puzzleModel.mode) View.VISIBLE else View.GONE
        }
        show()
        display.doUpdate { _, propertyName -> if (propertyName == "EditorPuzzleModel:property:mode") show() }
    }
}
