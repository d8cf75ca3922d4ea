package com.eltator.ivwen.editor.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.aud

class PuzzleViewBinder(
    private val factory: PuzzleViewFactory,
) : (MPView) -> Unit {

    /**
     * Properties this view doesn't match are ignored.
     */
    override fun invoke(view: MPView) {
        view.bindChild(R.id.editor_puzzle_ui_item_long_process, ScrollViewConfigurer(this))
        view.setPropertyChangedListener { view, sender, name ->
            when (name) {
                "EditorPuzzleModel:property:layout" -> {
                    // Layout changes are handled only in mode 1; in any other mode nothing is
                    // rebound or logged.
                    if (factory.layoutSetup.host.model.currentMode != 1)
                        return@setPropertyChangedListener
                    view.bindChild(R.id.editor_puzzle_ui_item_long_process, PuzzleViewInitializer(this, view))
                    aud.a().a("jigsaw", "ctmb_click", JSONObject().apply {
                        // Throws if no layout is selected while in mode 1.
                        this["id"] = factory.layoutSetup.host.model.selectedLayout!!.getIntValue("id")
                    }.toJSONString())
                }

                "EditorPuzzleModel:event:setResult" -> {
                    view.bindChild(R.id.editor_puzzle_ui_item_long_process, ClearPuzzleAction.instance)
                }

                "EditorPuzzleModel:property:mode" -> {
                    // The switch is checked for every mode except 1.
                    view.setSwitchChecked(factory.layoutSetup.host.model.currentMode != 1)
                }

                "EditorPuzzleModel:property:selectedIndex" -> {
                    view.bindChild(R.id.editor_puzzle_ui_item_long_process) {
                        // An empty puzzle is left as is, so changing the selection resets only a
                        // filled one.
                        if (!factory.layoutSetup.host.model.isPuzzleEmpty) {
                            it.reset()
                        }
                    }
                }
            }
        }
    }
}
