/*
 * When a piece is selected, stores its position as the model's selectedIndex and records a
 * "jigsaw"/"xztp_click" event through GrowthEventTracker.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.puzzle.PuzzlePiece
import com.umeng.apm.monitor.GrowthEventTracker

class PuzzlePieceSelectionListener(
    private val configurer: LinearViewConfigurer,
) : PuzzlePiece.OnPieceSelectedListener {

    override fun onPieceSelected(piece: PuzzlePiece?, position: Int) {
        configurer.controller.model.selectedIndex = position
        GrowthEventTracker.a().a("jigsaw", "xztp_click")
    }
}
