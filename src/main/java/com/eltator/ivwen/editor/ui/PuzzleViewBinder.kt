/*
 * Binds the long-process scroll view inside an MPView and reacts to named update events. A layout
 * change re-initialises the view and records the layout id, but only in mode 1. A result event
 * clears the view. A mode change toggles visibility. Deselection resets the scroll view.
 */
package com.eltator.ivwen.editor.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.puzzle.ScrollLinearView
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.GrowthEventTracker

class PuzzleViewBinder(
    val factory: PuzzleViewFactory,
) : (MPView) -> Unit {

    override fun invoke(view: MPView) {
        view.bindView(R.id.editor_puzzle_ui_item_long_process, ScrollViewConfigurer(this))
        view.doUpdate { sender, name ->
            val view = this
            when (name) {
                "EditorPuzzleModel:property:layout" -> {
                    // Layout changes are ignored unless the model's mode is 1.
                    if (factory.layoutSetup.controller.model.mode != 1)
                        return@doUpdate
                    // Rebinds the same view id with a PuzzleViewInitializer, replacing the setup
                    // done by ScrollViewConfigurer.
                    view.bindView(R.id.editor_puzzle_ui_item_long_process, PuzzleViewInitializer(factory.layoutSetup, view))
                    GrowthEventTracker.a().a("jigsaw", "ctmb_click", JSONObject().apply {
                        // The event payload is a JSON string such as {"id":5}. The !! throws if
                        // the model's layout is null.
                        this["id"] = factory.layoutSetup.controller.model.layout!!.getIntValue("id")
                    }.toJSONString())
                }

                "EditorPuzzleModel:event:setResult" -> {
                    view.bindView(R.id.editor_puzzle_ui_item_long_process, ClearPuzzleAction)
                }

                "EditorPuzzleModel:property:mode" -> {
                    // The view is shown only while mode is 1 and hidden for every other mode.
                    view.setVisible(factory.layoutSetup.controller.model.mode == 1)
                }

                "EditorPuzzleModel:property:selectedIndex" -> {
                    view.bindView<ScrollLinearView>(R.id.editor_puzzle_ui_item_long_process) {
                        // A selectedIndex change resets the scroll view only when nothing is
                        // selected any more.
                        if (!factory.layoutSetup.controller.model.isSelected) {
                            reset()
                        }
                    }
                }
            }
        }
    }
}
