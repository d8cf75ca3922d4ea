/*
 * Handles named property events from the puzzle model on an MPLayout. The prepare and done events
 * show or hide progress on the UI thread. The outputImage event binds a snapshot action to a
 * process item, chosen by mode and API level. Any other name is ignored.
 */
package com.eltator.ivwen.editor.ui

import android.os.Build
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.ThreeArgFunction

internal class PuzzleEventHandler(
    val outer: PuzzleLayoutSetup
) : ThreeArgFunction<MPLayout, Any, String, Unit> {
    fun MPLayout.onPuzzleEvent(sender: Any, propertyName: String) {
        when (propertyName) {
            "EditorPuzzleModel:event:prepare" -> {
                getActivity().runOnUiThread(ShowProgressTask(outer.controller, this))
            }
            "EditorPuzzleModel:event:outputImage" -> {
                // Mode 0 uses the puzzle process item with SaveSnapshotAction. Other modes use the
                // long process item, with WrapAndSaveSnapshotAction below API 23 and
                // SaveLinearSnapshotAction from 23 on.
                if (outer.controller.model.mode != 0) {
                    if (Build.VERSION.SDK_INT < 23) {
                        bindView(R.id.editor_puzzle_ui_item_long_process, WrapAndSaveSnapshotAction(outer.controller, this))
                    } else {
                        bindView(R.id.editor_puzzle_ui_item_long_process, SaveLinearSnapshotAction(outer.controller, this))
                    }
                } else {
                    bindView(R.id.editor_puzzle_ui_item_puzzle_process, SaveSnapshotAction(outer.controller, this))
                }
            }
            "EditorPuzzleModel:event:done" -> {
                getActivity().runOnUiThread(HideProgressTask(outer.controller, this))
            }
        }
    }


    override fun invoke(p1: MPLayout, p2: Any, p3: String) {
        return p1.onPuzzleEvent(p2, p3);
    }
}
