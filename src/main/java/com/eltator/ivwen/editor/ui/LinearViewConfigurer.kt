/*
 * When invoked with a LinearView, installs a selection listener that keeps this configurer,
 * through which the listener reaches the controller's model.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.puzzle.LinearView

class LinearViewConfigurer(
    val controller: EditorPuzzleActivityController,
) : (LinearView) -> Unit {

    override fun invoke(view: LinearView) {
        view.setOnPieceSelectedListener(PuzzlePieceSelectionListener(this))
    }
}
