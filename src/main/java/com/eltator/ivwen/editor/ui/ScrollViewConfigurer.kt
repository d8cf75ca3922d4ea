/*
 * Callback that registers a PieceSelectListener on a given ScrollLinearView, passing itself so the
 * listener can reach the controller model through outer.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.puzzle.ScrollLinearView
import com.umeng.apm.monitor.OneArgFunction

internal class ScrollViewConfigurer(
    val outer: PuzzleViewBinder
) : OneArgFunction<ScrollLinearView, Unit> {
    fun ScrollLinearView.configure() {
        setOnPieceSelectedListener(PieceSelectListener(this@ScrollViewConfigurer))
    }

    override fun invoke(p1: ScrollLinearView) {
        return p1.configure();
    }
}
