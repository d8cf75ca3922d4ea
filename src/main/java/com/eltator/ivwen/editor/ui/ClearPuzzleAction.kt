package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.puzzle.ScrollLinearView

/**
 * Stateless, so one shared instance can clear any view's pieces.
 */
internal object ClearPuzzleAction : Function1<ScrollLinearView, Unit> {
	override fun invoke(v: ScrollLinearView) {
		v.clearPieces()
	}
}
