/*
 * Stacks one piece per setup bitmap down a vertical strip, as BitmapLinearLayout does, but
 * attaches no bitmap, corner radius or space, and reads only ratios[0] for insets.
 */
package com.eltator.ivwen.editor.ui

import android.graphics.RectF
import com.umeng.apm.monitor.LinearPuzzlePiece
import com.umeng.apm.monitor.VerticalPuzzleLayout

internal class SingleBitmapLinearLayout(
    private val outer: SinglePuzzleSetupRunnable
) : VerticalPuzzleLayout() {

    override fun d() {
        var top = 0F
        var i = 0 // bitmaps index
        while (i < outer.outer.outer.setup.bitmaps.size) {
            val right = l()
            var bottom = right * (outer.outer.outer.setup.bitmaps[(i)].height.toFloat() / outer.outer.outer.setup.bitmaps[(i)].width)
            if (bottom > 4000f) {
                bottom = 4000f
            }

            val area = LinearPuzzlePiece(RectF(0F, top, right.toFloat(), top + bottom))
            // Only key presence in ratios[0] matters: top and bottom pass 0 and left and right
            // pass 30, whatever values are stored.
            val item = outer.outer.ratios.getJSONObject(0)
            if (item.containsKey("top")) {
                area.d(0f)
            }
            if (item.containsKey("left")) {
                area.c(30f)
            }
            if (item.containsKey("right")) {
                area.e(30f)
            }
            if (item.containsKey("bottom")) {
                area.f(0f)
            }
            a(area)
            i++
            top += bottom
        }
    }
}
