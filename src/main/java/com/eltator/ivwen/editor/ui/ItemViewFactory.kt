/*
 * Inflates the long puzzle item, binds its LinearView through LinearViewConfigurer and then reacts
 * to model property names delivered by doUpdate. On a layout change in mode 1 it gathers one image
 * path per "ratio" entry and asks controller.getImages to load them, picking the success callback
 * by the layout's integer id. If no paths are found, it posts a JsonPuzzleRunnable instead. Every
 * callback gets a PuzzleRatioUpdater built from the controller, the MPView and setup.bitmaps, plus
 * the LinearView.
 */
package com.eltator.ivwen.editor.ui

import android.graphics.Bitmap
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.puzzle.LinearView
import com.umeng.apm.monitor.ViewController
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.GrowthEventTracker

// Builds the long puzzle item and keeps its LinearView in sync with the puzzle model
class ItemViewFactory(
    private val setup: PuzzleLayoutSetup
) : (MPLayout) -> ViewController {
    /**
     * These are getters, so each access reads setup again rather than keeping the value seen at
     * construction.
     */
    private val controller: EditorPuzzleActivityController get() = setup.controller
    private val cacheBitmaps: HashMap<String, ArrayList<Bitmap>> get() = setup.cacheBitmaps
    /**
     * Implementing the function type lets an instance be passed wherever an (MPLayout) ->
     * ViewController factory is expected.
     */
    override fun invoke(layout: MPLayout): ViewController = createItem(layout)

    private fun createItem(layout: MPLayout): ViewController =
        MPView(layout.context, R.layout.editor_puzzle_ui_item_long) {
            bindView(R.id.editor_puzzle_ui_item_long_process, LinearViewConfigurer(controller))
            // Property names not matched below fall through the when and change nothing.
            doUpdate { _, propertyName ->
                val host = this
                when (propertyName) {
                    "EditorPuzzleModel:event:setResult" -> {
                        // The setResult event refreshes the LinearView without checking mode or
                        // selection.
                        bindView<LinearView>(R.id.editor_puzzle_ui_item_long_process) {
                            refresh()
                        }
                    }
                    "EditorPuzzleModel:property:mode" -> {
                        // Any mode value other than 1 hides the item.
                        setVisible(controller.model.mode == 1)
                    }
                    "EditorPuzzleModel:property:layout" -> {
                        if (controller.model.mode != 1) {
                            // This returns from the whole doUpdate lambda, so outside mode 1
                            // neither the image loading nor the call after the bindView block
                            // runs.
                            return@doUpdate
                        }
                        bindView<LinearView>(R.id.editor_puzzle_ui_item_long_process) {

                            // A null layout skips loading entirely.
                            controller.model.layout?.let {
                                val ratioArray = it.getJSONArray("ratio")
                                val imageArray = ArrayList<String>()
                                // Each entry adds at most one path, so imageArray can be shorter
                                // than ratioArray; e.g. entries {image_path9, image}, {image}, {}
                                // yield two paths: the first entry's image_path9 and the second's
                                // image.
                                for (index in 0 until ratioArray.size) {
                                    val puzzleJson = ratioArray.getJSONObject(index)
                                    if (puzzleJson.containsKey("image_path9"))
                                        imageArray.add(puzzleJson.getString("image_path9"))
                                    else if (puzzleJson.containsKey("image"))
                                        imageArray.add(puzzleJson.getString("image"))
                                }
                                // An empty path list means there is nothing to fetch, so the else
                                // branch posts a runnable instead.
                                if (imageArray.size > 0) {
                                    // The integer form of "id" picks the callback, while the
                                    // string form of the same key is what getImages receives.
                                    when (it.getIntValue("id")) {
                                        1004, 1005,1006 -> {
                                            // Ids 1004, 1005 and 1006 pass false as the fourth
                                            // argument and give the callback the layout object as
                                            // well as the ratio array.
                                            controller.getImages(
                                                it.getString("id"),
                                                imageArray,
                                                cacheBitmaps,
                                                false,
                                                onSuccess = BitmapListCallback(it, ratioArray, PuzzleRatioUpdater(controller, host, setup.bitmaps), this)
                                            )
                                        }
                                        // Id 1008 also passes false, but its callback gets only
                                        // the ratio array, not the layout object.
                                        1008 -> {
                                            controller.getImages(
                                                it.getString("id"),
                                                imageArray,
                                                cacheBitmaps,
                                                false,
                                                onSuccess = BitmapPuzzleCallback(ratioArray, PuzzleRatioUpdater(controller, host, setup.bitmaps), this)
                                            )
                                        }
                                        else -> {
                                            // The fourth argument keeps its default value here
                                            controller.getImages(
                                                it.getString("id"),
                                                imageArray,
                                                cacheBitmaps,
                                                onSuccess = JsonPuzzleCallback(it, ratioArray, PuzzleRatioUpdater(controller, host, setup.bitmaps), this)
                                            )
                                        }
                                    }
                                } else {
                                    // The runnable is handed to the LinearView's post instead of
                                    // being run inline, and receives the same inputs as the JSON
                                    // callback.
                                    post(
                                        JsonPuzzleRunnable(
                                            it,
                                            ratioArray,
                                            PuzzleRatioUpdater(controller, host, setup.bitmaps),
                                            this
                                        )
                                    )
                                }
                            }
                        }

                        // The layout is read again here; if it is null, the GrowthEventTracker
                        // call is skipped.
                        val selectedLayout = controller.model.layout ?: return@doUpdate
                        GrowthEventTracker.a().a("jigsaw", "ctmb_click", JSONObject().also {
                            it.put("id", selectedLayout.getIntValue("id"))
                        }.toJSONString())
                    }
                    "EditorPuzzleModel:property:selectedIndex" -> {
                        bindView<LinearView>(R.id.editor_puzzle_ui_item_long_process) {
                            // A selectedIndex change refreshes the LinearView only while
                            // model.isSelected is false.
                            if (!controller.model.isSelected)
                                refresh()
                        }
                    }
                }
            }
        }

}
