/*
 * Builds a config-driven vertical puzzle straight from constructor arguments. run() installs a
 * VerticalPuzzleLayout whose d() gives each updater bitmap a piece sized from that bitmap's aspect
 * ratio with a height cap, then applies corner radius and spacing from config and offsets from
 * ratios entry 0. It then sets the interaction flags, adds the bitmaps and paints the view white.
 * d() hands no bitmap to any piece; the images reach the view only through addBitmap.
 */
package com.eltator.ivwen.editor.ui

import android.graphics.Color
import android.graphics.RectF
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.puzzle.LinearView
import com.umeng.apm.monitor.LinearPuzzlePiece
import com.umeng.apm.monitor.VerticalPuzzleLayout
import com.umeng.apm.monitor.DpConverter

class JsonPuzzleRunnable(
        private val config: JSONObject,
        private val ratios: JSONArray,
        private val updater: PuzzleRatioUpdater,
        private val linearView: LinearView) : Runnable {

    override fun run() {
        linearView.puzzleLayout = object : VerticalPuzzleLayout() {

            override fun d() {
                val count = updater.bitmaps.size    // 图片数量
                var pointer = 0
                var totalOffset = 0f
                for (index in 0 until count) {
                    // Int height over Float width yields a float ratio; pointer advances with
                    // index and never wraps, so it maps one to one onto updater.bitmaps.
                    val scaleFactor = updater.bitmaps[pointer].height / updater.bitmaps[pointer].width.toFloat()
                    var pixels = scaleFactor * l()
                    // 单张图片高度上限
                    if (pixels > 4000f){
                        // A 500x3000 (w x h) bitmap with l() = 1080 gives 6480, cut to 4000, so
                        // the next piece starts 4000 lower and this rect no longer matches the
                        // bitmap's aspect.
                        pixels = 4000f
                    }
                    val endOffset = totalOffset + pixels
                    val rect2 = RectF(0f, totalOffset, l(), endOffset)
                    val piece = LinearPuzzlePiece(rect2)
                    if (config.containsKey("corner_radius")) {
                        // A corner_radius of 4 passes 20f to piece.b.
                        piece.b(5 * config.getIntValue("corner_radius").toFloat())
                    }
                    if (config.containsKey("space")) {
                        // One space value fills all four arguments except for id 1002; getIntValue
                        // gives 0 for a missing id, which takes the four-sided branch. With space
                        // 2 and id 1002 the call is (0, 0, 0, 10f).
                        if (config.getIntValue("id") != 1002) {
                            piece.a(config.getFloatValue("space"), config.getFloatValue("space"),
                                    config.getFloatValue("space"), config.getFloatValue("space"))
                        } else {
                            // id 为 1002 的模板只在底部留间距
                            piece.a(0f, 0f, 0f, config.getFloatValue("space") * 5)
                        }
                    }
                    // Offsets always come from entry 0, so ratios needs at least one entry once
                    // any bitmap exists; a missing key skips its setter.
                    val obj = ratios.getJSONObject(0)
                    if (obj.containsKey("top")) {
                        val topOffset = obj.getDoubleValue("top")
                        piece.d(DpConverter.a(updater.host.context.applicationContext, topOffset).toFloat())
                    }
                    if (obj.containsKey("left")) {
                        val leftOffset = obj.getDoubleValue("left")
                        piece.c(DpConverter.a(updater.host.context.applicationContext, leftOffset).toFloat())
                    }
                    if (obj.containsKey("right")) {
                        val rightOffset = obj.getDoubleValue("right")
                        piece.e(DpConverter.a(updater.host.context.applicationContext, rightOffset).toFloat())
                    }
                    if (obj.containsKey("bottom")) {
                        val bottomOffset = obj.getDoubleValue("bottom")
                        piece.f(DpConverter.a(updater.host.context.applicationContext, bottomOffset).toFloat())
                    }
                    a(piece)
                    pointer++
                    totalOffset = endOffset
                }
            }
        }
        linearView.isCanDrag = true
        linearView.isTouchEnable = true
        linearView.isNeedDrawLine = false
        linearView.isNeedDrawOuterLine = false
        linearView.lineSize = 6
        linearView.lineColor = Color.parseColor("#2F92FF")
        linearView.handleBarColor = Color.parseColor("#2F92FF")
        linearView.isCanMoveLine = false
        linearView.animateDuration = 300

        // The bitmaps reach the view only here, in updater order.
        for (bmp in updater.bitmaps) {
            linearView.addBitmap(bmp)
        }
        // A plain white background, where BitmapPuzzleRunnable tiles its first bitmap instead.
        linearView.setBackgroundColor(Color.WHITE)
        linearView.requestLayout()
    }
}
