/*
 * Stacks one full-width piece for each bitmap in callback.updater.bitmaps, with height following
 * the bitmap's aspect ratio and capped at 4000. Only the presence of keys in the first ratios
 * entry matters: their values are ignored. Top and bottom are set to 0, and left and right are set
 * to 30.
 */
package com.eltator.ivwen.editor.ui

import android.graphics.RectF
import com.umeng.apm.monitor.LinearPuzzlePiece
import com.umeng.apm.monitor.VerticalPuzzleLayout

internal class PaddedLinearLayoutBuilder(
    private val runnable: BitmapPuzzleRunnable,
) : VerticalPuzzleLayout() {
    override fun d() {
        var lastOffset = 0f
        var index = 0
        while (index < runnable.callback.updater.bitmaps.size) {
            var originWidth = l()
            var originHeight = originWidth * (runnable.callback.updater.bitmaps[index].height.toFloat() / runnable.callback.updater.bitmaps[index].width.toFloat())
            if (originHeight > 4000F) originHeight = 4000F
            var bottomOffset = originHeight + lastOffset
            var area = LinearPuzzlePiece(RectF(0f, lastOffset, l(), bottomOffset))
            lastOffset = bottomOffset
            // Entry 0 is re-read on every pass, so every piece gets the same side settings
            // whatever the number of ratios entries.
            val percent = runnable.callback.ratios.getJSONObject(0)
            if (percent.containsKey("top")) {
                area.d(0F)
            }
            if (percent.containsKey("left")) {
                area.c(30f)
            }
            if (percent.containsKey("right")) {
                area.e(30f)
            }
            if (percent.containsKey("bottom")) {
                area.f(0F)
            }
            a(area)
            index++
        }
    }
}
