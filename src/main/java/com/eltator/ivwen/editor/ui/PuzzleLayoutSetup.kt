/*
 * Builds the puzzle editor screen on a given MPLayout. It registers a PuzzleEventHandler for
 * updates, adds a first child from one of two factories chosen by Android version, then adds the
 * puzzle view, whose update callback dispatches on notification names. The handler and factories
 * receive this instance. In mode 0, a layout change sizes the puzzle view to the template's aspect
 * ratio after the container is measured, then styles it and fills it with the bitmaps.
 */
package com.eltator.ivwen.editor.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.puzzle.PuzzleLayoutParser
import com.eltator.ivwen.editor.puzzle.PuzzleView
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.EventTracker

/**
 * The bitmaps list is read at each layout change, so its contents at that moment are what the
 * puzzle receives.
 */
class PuzzleLayoutSetup(
        val controller: EditorPuzzleActivityController,
        val cacheBitmaps: HashMap<String, ArrayList<Bitmap>>,
        val bitmaps: ArrayList<Bitmap>) : (MPLayout) -> Unit {

    override fun invoke(p1: MPLayout): Unit = with(p1) {
        /*属性监听器*/
        val eventHandler = PuzzleEventHandler(this@PuzzleLayoutSetup)
        // Every update of the outer layout is forwarded to the handler along with the layout
        // itself.
        doUpdate { sender, propertyName -> eventHandler(this, sender, propertyName) }
        // Below API 23, PuzzleViewFactory supplies the first child; from API 23 on,
        // ItemViewFactory does.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            addView(PuzzleViewFactory(this@PuzzleLayoutSetup)(this))
        } else {
            addView(ItemViewFactory(this@PuzzleLayoutSetup)(this))
        }
        addView(
            MPView(context, R.layout.editor_puzzle_ui_item_puzzle) {

                bindView<View>(R.id.editor_puzzle_ui_item_puzzle_tips) {
                    requestLayout()
                }

                bindView(R.id.editor_puzzle_ui_item_puzzle_process, PuzzleProcessViewBinder(controller, this))

                doUpdate { _, prop ->
                    val mpView = this
                    when (prop) {
                        "EditorPuzzleModel:event:setResult" -> {
                            // Once a result is set, the process view is rebound to the action that
                            // clears its pieces.
                            mpView.bindView(R.id.editor_puzzle_ui_item_puzzle_process, PuzzleClearAction)
                        }
                        "EditorPuzzleModel:property:mode" -> {
                            // The puzzle view is shown only in mode 0.
                            mpView.setVisible(controller.model.mode == 0)
                        }
                        "EditorPuzzleModel:property:layout" -> {
                            // Layout changes in other modes are ignored, and so is the tracking
                            // event below.
                            if (controller.model.mode != 0) {
                                return@doUpdate
                            }
                            mpView.bindView<View>(R.id.editor_puzzle_ui_item_puzzle_layout) {
                                val v = this
                                //设置布局
                                v.post {
                                    mpView.bindView<PuzzleView>(R.id.editor_puzzle_ui_item_puzzle_process) {
                                        val puzzleView = this
                                        val json = controller.model.layout
                                        if (json != null) {
                                            val originH = json.getIntValue("standard_height")
                                            val originW = json.getIntValue("standard_width")
                                            val params = puzzleView.layoutParams as FrameLayout.LayoutParams
                                            // Width starts at the container's shorter side and
                                            // height follows the template ratio; if that
                                            // overflows, height is capped and width recomputed.
                                            // For a 1080x1200 container and a template 600 wide
                                            // and 800 high, the height would be 1440, so it
                                            // becomes 1200 and the width becomes 900.
                                            if (v.width > v.height) {
                                                params.width = v.height
                                            } else {
                                                params.width = v.width
                                            }
                                            params.height = (params.width * (originH.toDouble() / originW)).toInt()
                                            if (params.height > v.height) {
                                                params.height = v.height
                                                params.width = (params.height * (originW.toDouble() / originH)).toInt()
                                            }
                                            params.gravity = Gravity.CENTER
                                            puzzleView.layoutParams = params
                                            puzzleView.puzzleLayout = PuzzleLayoutParser.parse(json)
                                            puzzleView.isTouchEnable = true
                                            puzzleView.isNeedDrawLine = false
                                            puzzleView.isNeedDrawOuterLine = false
                                            puzzleView.lineSize = 6
                                            puzzleView.setLineColor(Color.parseColor("#2F92FF"))
                                            puzzleView.handleBarColor = Color.parseColor("#2F92FF")
                                            puzzleView.isCanMoveLine = true
                                            puzzleView.setAnimateDuration(300)
                                            // Bitmaps are added in list order.
                                            bitmaps.forEach {
                                                puzzleView.addBitmap(it)
                                            }
                                            // Assigning boarder to itself still calls its setter.
                                            // If that setter posts the boarder notification, the
                                            // padding branch below reapplies to the new layout.
                                            controller.model.boarder = controller.model.boarder
                                        }
                                    }
                                }
                            }
                            // This runs immediately, before the posted sizing, and needs a
                            // non-null layout. The frame label maps boarder 0 to 3 the same way as
                            // the icon listener, and any other value falls back to the no-frame
                            // label.
                            EventTracker.getInstance().trackViewClickExt1("jigsaw", "bjmb_click", JSONObject().apply {
                                put("id", controller.model.layout!!.getIntValue("id"))
                                put("frame", when (controller.model.boarder) {
                                    0 -> "无边框"
                                    1 -> "小边框"
                                    2 -> "中边框"
                                    3 -> "大边框"
                                    else -> "无边框"
                                })
                            }.toJSONString())
                        }
                        "EditorPuzzleModel:property:selectedIndex" -> {
                            mpView.bindView<PuzzleView>(R.id.editor_puzzle_ui_item_puzzle_process) {
                                val puzzleView = this
                                // A selection change that leaves nothing selected clears the
                                // pieces; a new selection leaves them untouched.
                                if (!controller.model.isSelected) {
                                    puzzleView.clearPieces()
                                }
                            }
                        }
                        "EditorPuzzleModel:property:boarder" -> {
                            mpView.bindView<PuzzleView>(R.id.editor_puzzle_ui_item_puzzle_process) {
                                // Padding grows by 7 per boarder level, so level 2 gives 14f and
                                // level 0 gives none.
                                piecePadding = controller.model.boarder * 7.toFloat()
                            }
                        }
                        else -> {

                        }
                    }
                }

            }
        )
    }
}
