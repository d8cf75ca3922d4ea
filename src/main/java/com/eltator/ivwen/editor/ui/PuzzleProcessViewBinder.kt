/*
 * Installs two listeners on a PuzzleView. Selecting a piece writes its position into
 * controller.model.selectedIndex. The first drag fades out the tips TextView inside the target
 * MPView. When the fade ends, the view is set to GONE and controller.isCanShowTips is cleared,
 * which is the flag TipsVisibilityBinder checks when it decides whether to show the tips.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.puzzle.PuzzlePiece
import com.eltator.ivwen.editor.puzzle.PuzzleView
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.GlobalKvStore

// Wires piece selection and drag events of the puzzle view to the controller
class PuzzleProcessViewBinder(
    private val controller: EditorPuzzleActivityController,
    private val target: MPView
) : (PuzzleView) -> Unit {
    override fun invoke(puzzleView: PuzzleView) = bindPuzzleView(puzzleView)

    private fun bindPuzzleView(puzzleView: PuzzleView) {
        // The piece argument is ignored; only the position reaches the model.
        puzzleView.onPieceSelectedListener = object : PuzzlePiece.OnPieceSelectedListener {
            override fun onPieceSelected(piece: PuzzlePiece?, position: Int) {
                controller.model.selectedIndex = position
                GrowthEventTracker.a().a("jigsaw", "xztp_click")
            }
        }
        puzzleView.setOnPieceDragListener(object : PuzzlePiece.OnPieceDragListener {
            override fun onStartDrag() {
                // Fade out the tips on the first drag and remember that they were dismissed
                target.bindView<TextView>(R.id.editor_puzzle_ui_item_puzzle_tips) {
                    // Once the tips are GONE, later drags skip this block, but a drag that starts
                    // mid-fade still sees VISIBLE and starts a fresh fade.
                    if (visibility == View.VISIBLE) {
                        val animation =
                            AnimationUtils.loadAnimation(target.context, android.R.anim.fade_out)
                        animation.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationRepeat(animation: Animation?) {
                            }

                            override fun onAnimationEnd(animation: Animation?) {
                                // this@bindView names the TextView, because a bare `this` here
                                // would be the animation listener.
                                this@bindView.visibility = View.GONE
                                // The flag is cleared only after the fade finishes, not when the
                                // drag starts.
                                controller.isCanShowTips = false
                                GlobalKvStore.a.a(
                                    "EditorPuzzleActivityController:canShowTips",
                                    controller.isCanShowTips
                                )
                            }

                            override fun onAnimationStart(animation: Animation?) {
                            }

                        })
                        startAnimation(animation)
                    }
                }
            }

            // Ending a drag has no effect.
            override fun onEndDrag() {
            }

        })
    }
}
