package com.eltator.ivwen.editor.ui

import android.os.Build
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.bpy

internal class PuzzleEventHandler(
    val outer: PuzzleLayoutSetup
) : bpy<MPLayout, Any, String, Unit> {
    fun MPLayout.onPuzzleEvent(sender: Any, propertyName: String) {
        // Names not listed here are ignored. Prepare and done go through runOnUiThread, so they
        // run on the UI thread whatever thread raised the event.
        when (propertyName) {
            "EditorPuzzleModel:event:prepare" -> {
                activity.runOnUiThread(PuzzlePrepareTask(this@PuzzleEventHandler, this))
            }
            "EditorPuzzleModel:event:outputImage" -> {
                // A non-zero layoutType snapshots the long-process item; zero snapshots the
                // puzzle-process item.
                if (outer.outer.model.layoutType != 0) {
                    // Below API 23 the long snapshot uses PuzzleWrapSnapshot instead of
                    // PuzzleLinearSnapshot.
                    if (Build.VERSION.SDK_INT < 23) {
                        withView(R.id.editor_puzzle_ui_item_long_process, PuzzleWrapSnapshot(this@PuzzleEventHandler, this))
                    } else {
                        withView(R.id.editor_puzzle_ui_item_long_process, PuzzleLinearSnapshot(this@PuzzleEventHandler, this))
                    }
                } else {
                    withView(R.id.editor_puzzle_ui_item_puzzle_process, PuzzleSaveSnapshot(this@PuzzleEventHandler, this))
                }
            }
            "EditorPuzzleModel:event:done" -> {
                activity.runOnUiThread(PuzzleDoneTask(this@PuzzleEventHandler, this))
            }
        }
    }


    override fun invoke(p1: MPLayout, p2: Any, p3: String) {
        return p1.onPuzzleEvent(p2, p3);
    }
}
