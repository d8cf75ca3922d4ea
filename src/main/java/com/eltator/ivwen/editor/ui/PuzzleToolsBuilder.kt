/*
 * Builds the puzzle editor's tool strip into an MPLayout: an init element first, then an options
 * view with undo, rechoose and delete controls. Delete works only while an image is selected. It
 * edits the model's sourceImages JSON array and the bitmaps list at the same index, so the two
 * lists stay aligned. After a delete, it re-renders the layout choices and clears the selection.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.GrowthEventTracker

class PuzzleToolsBuilder(
    val controller: EditorPuzzleActivityController,
    private val bitmaps: ArrayList<Bitmap>) {
    /**
     * A getter, so each access reads controller.model again rather than keeping a copy.
     */
    val puzzleModel get() = controller.model

    fun buildLayout(mpLayout:MPLayout){
        mpLayout.addView(PuzzleToolsInit(this))
        mpLayout.addView(
            MPView(mpLayout.context, R.layout.editor_puzzle_ui_item_options_tools) {
                setVisible(true)
                doUpdate(PuzzleToolsUndo(this@PuzzleToolsBuilder))
                bindView<View>(R.id.editor_puzzle_ui_item_options_tools_undo,
                    PuzzleToolsUndoClick(this@PuzzleToolsBuilder))
                bindView<View>(R.id.editor_puzzle_ui_item_options_tools_rechoose) {
                    setOnClickListener(RechooseClickListener(this@PuzzleToolsBuilder))
                }
                bindView<View>(R.id.editor_puzzle_ui_item_options_tools_delete) {
                    setOnClickListener {
                        if (controller.model.isSelected) {
                            val arrayList = controller.model.sourceImages
                            // Two entries are kept at two by duplicating the survivor. For
                            // example, [A, B] with 1 selected becomes [A] and then [A, A]. When
                            // both paths already match, only one real image is left, so the
                            // activity finishes with a "reset" result.
                            if (arrayList.size == 2) {
                                if (arrayList.getJSONObject(0)
                                        .getString("path") == arrayList.getJSONObject(1)
                                        .getString("path")
                                ) {
                                    controller.getActivity().setResult(Activity.RESULT_OK, Intent().putExtra("reset", true))
                                    controller.getActivity().finish()
                                } else {
                                    // Removing first means getJSONObject(0) reads the surviving
                                    // entry.
                                    arrayList.removeAt(controller.model.selectedIndex)
                                    arrayList.add(arrayList.getJSONObject(0))
                                    //去除拼图缓存层
                                    bitmaps.removeAt(controller.model.selectedIndex)
                                    // Mirrors the JSON edit so bitmap positions still match
                                    // sourceImages.
                                    bitmaps.add(bitmaps[0])
                                }
                            } else {
                                //去除拼图信息
                                arrayList.removeAt(controller.model.selectedIndex)
                                // Relies on selectedIndex being a valid index in both lists.
                                bitmaps.removeAt(controller.model.selectedIndex)
                            }
                            //通知数据变化
                            // The layouts on offer depend on the number of images, and the
                            // selection pointed at the removed one.
                            controller.model.puzzleAdapterModel.onRendered()
                            controller.model.selectedIndex = -1
                        }
                        // Logged on every click, even when nothing is selected.
                        GrowthEventTracker.a().a("jigsaw", "del_click")
                    }
                }
            }
        )
    }
}
