package com.eltator.ivwen.editor.ui

import android.view.View

/** "取消选择": the selected piece is deselected. */
class PuzzleToolsUndoClick(private val builder: PuzzleToolsBuilder) : (View) -> Unit {

    override fun invoke(view: View) {
        view.setOnClickListener {
            builder.controller.model.selectedIndex = -1
        }
    }
}
