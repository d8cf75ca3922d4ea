/*
 * Lays out the spaced puzzle for SpacedPuzzleRunnable, reading everything through it: the piece
 * count from updater.bitmaps, the images from the runnable's list, and styling from the callback's
 * config and ratios. Pieces stack top to bottom, each l() times its bitmap's height/width ratio
 * tall, and ratios entries are cycled in step with the images.
 */
package com.eltator.ivwen.editor.ui

import android.graphics.RectF
import com.umeng.apm.monitor.LinearPuzzlePiece
import com.umeng.apm.monitor.VerticalPuzzleLayout
import com.umeng.apm.monitor.DpConverter

class SpacedLinearPuzzleLayout(private val runnable: SpacedPuzzleRunnable) : VerticalPuzzleLayout() {

    override fun d() {
        val count = runnable.callback.updater.bitmaps.size    // 图片数量
        var pointer = 0
        var totalOffset = 0f
        for (index in 0 until count) {
            // pointer indexes both list and ratios, so an image and its ratios entry share a
            // position; both must cover every wrapped pointer value.
            val currentBitmap = runnable.list[pointer]
            val scaleFactor = currentBitmap.height.toFloat() / currentBitmap.width
            // No height cap here: a 1000x3000 (w x h) bitmap with l() = 1080 yields a 3240-tall
            // piece.
            val endOffset = totalOffset + l() * scaleFactor
            val rect2 = RectF(0f, totalOffset, l(), endOffset)
            val piece = LinearPuzzlePiece(rect2)
            piece.a(currentBitmap)
            if (runnable.callback.config.containsKey("corner_radius")) {
                // A corner_radius of 3 becomes 15f.
                piece.b(5 * runnable.callback.config.getIntValue("corner_radius").toFloat())
            }
            if (runnable.callback.config.containsKey("space")) {
                // The same space fills all four arguments for every piece; this layout has no
                // id-based exception.
                piece.a(runnable.callback.config.getFloatValue("space"), runnable.callback.config.getFloatValue("space"),
                        runnable.callback.config.getFloatValue("space"), runnable.callback.config.getFloatValue("space"))
            }
            // The entry follows pointer, so each piece can carry its own offsets; a missing key
            // skips its setter.
            val obj = runnable.callback.ratios.getJSONObject(pointer)
            if (obj.containsKey("top")) {
                val topOffset = obj.getDoubleValue("top")
                piece.d(DpConverter.a(runnable.callback.updater.host.context.applicationContext, topOffset).toFloat())
            }
            if (obj.containsKey("left")) {
                val leftOffset = obj.getDoubleValue("left")
                piece.c(DpConverter.a(runnable.callback.updater.host.context.applicationContext, leftOffset).toFloat())
            }
            if (obj.containsKey("right")) {
                val rightOffset = obj.getDoubleValue("right")
                piece.e(DpConverter.a(runnable.callback.updater.host.context.applicationContext, rightOffset).toFloat())
            }
            if (obj.containsKey("bottom")) {
                val bottomOffset = obj.getDoubleValue("bottom")
                piece.f(DpConverter.a(runnable.callback.updater.host.context.applicationContext, bottomOffset).toFloat())
            }
            a(piece)
            totalOffset = endOffset
            pointer++
            // 超出比例数组后循环，多于两项时跳过第一项
            if (pointer > runnable.callback.ratios.size - 1) {
                // With 4 ratios and 6 bitmaps pointer goes 0,1,2,3,1,2, so entry 0 is used only by
                // the first piece.
                pointer = if (runnable.callback.ratios.size > 2) {
                    1
                } else {
                    0
                }
            }
        }
    }
}
