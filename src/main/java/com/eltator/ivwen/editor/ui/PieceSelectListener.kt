/*
 * On selection, stores the piece's position as the controller model's selectedIndex and sends a
 * "jigsaw"/"xztp_click" event through GrowthEventTracker.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.puzzle.PuzzlePiece
import com.umeng.apm.monitor.GrowthEventTracker

internal class PieceSelectListener(
    private val outer: ScrollViewConfigurer
) : PuzzlePiece.OnPieceSelectedListener {
    override fun onPieceSelected(piece: PuzzlePiece?, position: Int) {
        outer.outer.factory.layoutSetup.controller.model.selectedIndex = position
        GrowthEventTracker.a().a("jigsaw", "xztp_click")
    }
}
