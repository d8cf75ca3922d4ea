package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.puzzle.PuzzleView

/**
 * Stateless binder that drops the selected piece. It is bound when a result is set.
 */
internal object PuzzleClearAction : (com.eltator.ivwen.editor.puzzle.PuzzleView) -> Unit {

    override fun invoke(p1: PuzzleView) = with(p1) {
        clearPieces()
    }

}
