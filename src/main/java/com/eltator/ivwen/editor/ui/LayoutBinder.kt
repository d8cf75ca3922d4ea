package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.EditorPuzzleModel
import com.eltator.ivwen.mvvm2.ui.MPLayout

/** Binds the grid options (OptionsItemViewFactory): the border button steps the border, its icon shows the size. */
class LayoutBinder(private val factory: OptionsItemViewFactory) : (MPLayout) -> Unit {

    val model: EditorPuzzleModel get() = factory.parent.parent.parent.puzzleModel

    override fun invoke(layout: MPLayout) {
        val icon = BoarderPropertyListener(this)
        layout.doUpdate { sender, propertyName -> icon(this, sender, propertyName) }
        layout.applyToView(R.id.editor_puzzle_ui_item_options_puzzle_boarder_img, ViewClickBinder(this))
        icon(layout, model, "EditorPuzzleModel:property:boarder")
    }
}
