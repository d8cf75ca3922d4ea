package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.puzzle.ScrollLinearView

/**
 * Stateless, so one shared instance can drop any view's selected piece.
 */
internal object ClearPuzzleAction : Function1<ScrollLinearView, Unit> {
	override fun invoke(v: ScrollLinearView) {
		v.clearPieces()
	}
}
