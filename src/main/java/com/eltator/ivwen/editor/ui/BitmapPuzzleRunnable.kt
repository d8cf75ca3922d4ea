/*
 * Builds a stacked vertical puzzle on the UI thread. run() installs a VerticalPuzzleLayout whose
 * d() creates one piece per updater bitmap, taking each piece's image from the callback's list. It
 * then sets the view's touch and line flags, adds the updater bitmaps and tiles a scaled copy of
 * the first list bitmap as the background. The piece count, the images and the ratios array are
 * three separate sources read together, so their sizes must agree with how pointer moves.
 */
package com.eltator.ivwen.editor.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import com.umeng.apm.monitor.LinearPuzzlePiece
import com.umeng.apm.monitor.VerticalPuzzleLayout
import com.umeng.apm.monitor.DpConverter

internal class BitmapPuzzleRunnable(val callback: BitmapPuzzleCallback, private val list: ArrayList<Bitmap>) : Runnable {

    override fun run() {
        callback.linearView.puzzleLayout = object : VerticalPuzzleLayout() {

            // Pieces stack with no gaps: each rect spans 0 to l() in x and starts where the
            // previous piece ended.
            override fun d() {
                val count = callback.updater.bitmaps.size    // 图片数量
                var pointer = 0
                var totalOffset = 0f
                for (index in 0 until count) {
                    // pointer, not index, picks the bitmap; because it wraps on ratios.size, list
                    // must hold every position pointer reaches.
                    val currentBitmap = list[pointer]
                    val scaleFactor = currentBitmap.height.toFloat() / currentBitmap.width
                    // Height keeps the bitmap's aspect against l(): a 1000x500 (w x h) bitmap with
                    // l() = 1080 gives 540, so a piece starting at 540 ends at 1080.
                    val endOffset = totalOffset + l() * scaleFactor
                    val rect2 = RectF(0f, totalOffset, l(), endOffset)
                    val piece = LinearPuzzlePiece(rect2)
                    piece.a(currentBitmap)
                    // Only entry 0 is read, so every piece gets the same offsets; a missing key
                    // skips its setter, and ratios must not be empty.
                    val obj = callback.ratios.getJSONObject(0)
                    if (obj.containsKey("top")) {
                        val topOffset = obj.getDoubleValue("top")
                        piece.d(DpConverter.a(callback.updater.host.context.applicationContext, topOffset).toFloat())
                    }
                    if (obj.containsKey("left")) {
                        val leftOffset = obj.getDoubleValue("left")
                        piece.c(DpConverter.a(callback.updater.host.context.applicationContext, leftOffset).toFloat())
                    }
                    if (obj.containsKey("right")) {
                        val rightOffset = obj.getDoubleValue("right")
                        piece.e(DpConverter.a(callback.updater.host.context.applicationContext, rightOffset).toFloat())
                    }
                    if (obj.containsKey("bottom")) {
                        val bottomOffset = obj.getDoubleValue("bottom")
                        piece.f(DpConverter.a(callback.updater.host.context.applicationContext, bottomOffset).toFloat())
                    }
                    a(piece)
                    totalOffset = endOffset

                    pointer++
                    // 超出比例数组后循环，多于两项时跳过第一项
                    if (pointer > callback.ratios.size - 1) {
                        pointer = if (callback.ratios.size > 2) {
                            1
                        } else {
                            0
                        }
                    }
                }
            }
        }
        callback.linearView.isCanDrag = true
        callback.linearView.isTouchEnable = true
        callback.linearView.isNeedDrawLine = false
        callback.linearView.isNeedDrawOuterLine = false
        callback.linearView.lineSize = 6
        callback.linearView.lineColor = Color.parseColor("#2F92FF")
        callback.linearView.handleBarColor = Color.parseColor("#2F92FF")
        callback.linearView.isCanMoveLine = false
        callback.linearView.animateDuration = 300

        // Bitmaps are added from updater.bitmaps, the list whose size set the piece count in d().
        for (bmp in callback.updater.bitmaps) {
            callback.linearView.addBitmap(bmp)
        }
        // 以第一张图片按控件宽度缩放后平铺作为背景
        val firstBitmap = list[0]
        // Needs a non-empty list and a positive view width, since createScaledBitmap rejects zero
        // sizes; an 800x1200 bitmap on a 1080-wide view becomes 1080x1620.
        val scaledBitmap = Bitmap.createScaledBitmap(firstBitmap, callback.linearView.width,
                (callback.linearView.width * (firstBitmap.height.toFloat() / firstBitmap.width)).toInt(), false)
        val fixedDrawable = BitmapDrawable(callback.updater.host.context.resources, scaledBitmap)
        fixedDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        callback.linearView.background = fixedDrawable
        // Called last so the view re-measures with the new layout, bitmaps and background.
        callback.linearView.requestLayout()
    }
}
