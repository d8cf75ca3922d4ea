package com.umeng.apm.monitor

/**
 * A linear puzzle layout whose pieces are placed by d(), top to bottom: l() is the layout's width,
 * a(piece) adds a piece.
 */
abstract class VerticalPuzzleLayout : LinearPuzzleLayout() {
    abstract fun d()

    override fun layout() {
        d()
    }

    fun l(): Float = getOuterArea().rect().width()

    fun a(piece: PuzzleRectPiece) = addArea(piece)
}
