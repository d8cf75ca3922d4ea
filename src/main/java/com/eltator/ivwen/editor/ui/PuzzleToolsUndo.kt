package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.mvvm2.ui.MPView

/** The piece tools (deselect, choose again, delete) are shown while a piece is selected. */
class PuzzleToolsUndo(private val builder: PuzzleToolsBuilder) : (MPView, Any, String) -> Unit {

    override fun invoke(view: MPView, sender: Any, propertyName: String) {
        if (propertyName == "EditorPuzzleModel:property:selectedIndex") {
            view.setVisible(builder.controller.model.isSelected)
        }
    }
}
