/*
 * Stacks one piece per setup bitmap down a vertical strip, each starting where the previous one
 * ended. Each piece gets a bitmap from the loaded list, plus the optional corner radius and space
 * from the shared config. Its per-side insets come from a ratios entry, and that entry cycles when
 * there are more bitmaps than ratios.
 */
package com.eltator.ivwen.editor.ui

import android.graphics.RectF
import com.umeng.apm.monitor.LinearPuzzlePiece
import com.umeng.apm.monitor.VerticalPuzzleLayout
import com.umeng.apm.monitor.DpConverter

internal class BitmapLinearLayout(
    private val outer: LongPuzzleSetupRunnable
) : VerticalPuzzleLayout() {

    override fun d() {
        var i = 0 // bitmaps index
        var j = 0 //ratio index
        var top = 0f
        // Sizes are read from setup.bitmaps[i] but the shown bitmap is bitmapList[j], so
        // bitmapList must have at least as many entries as the highest j reached.
        while (i < outer.outer.outer.setup.bitmaps.size) {
            val bitmap = outer.bitmapList[j]
            val right = l()
            // Height keeps the bitmap's aspect: a 1000x500 bitmap with l() of 1080 gives 1080 *
            // 0.5 = 540.
            var bottom = right * (outer.outer.outer.setup.bitmaps[(i)].height.toFloat() / outer.outer.outer.setup.bitmaps[(i)].width)
            // Caps each piece at 4000, and top then advances by the capped value, so later pieces
            // stay flush.
            if (bottom > 4000f) {
                bottom = 4000f
            }

            val area = LinearPuzzlePiece(RectF(0F, top, right.toFloat(), top + bottom))
            area.a(bitmap)
            if (outer.outer.config.containsKey("corner_radius")) {
                // The stored radius is multiplied by 5, so a config value of 4 is passed as 20.
                area.b(outer.outer.config.getIntValue("corner_radius").toFloat() * 5)
            }
            if (outer.outer.config.containsKey("space")) {
                area.a(outer.outer.config.getFloatValue("space"), outer.outer.config.getFloatValue("space"),outer.outer.config.getFloatValue("space"),outer.outer.config.getFloatValue("space"))
            }
            // Insets come from ratios[j]; each present key's value goes through DpConverter.a with
            // the application context.
            val config = outer.outer.ratios.getJSONObject(j)
            if (config.containsKey("top")) {
                area.d(DpConverter.a(outer.outer.outer.doUpdate.context.applicationContext, config.getDoubleValue("top")).toFloat())
            }
            if (config.containsKey("left")) {
                area.c(DpConverter.a(outer.outer.outer.doUpdate.context.applicationContext, config.getDoubleValue("left")).toFloat())
            }
            if (config.containsKey("right")) {
                area.e(DpConverter.a(outer.outer.outer.doUpdate.context.applicationContext, config.getDoubleValue("right")).toFloat())
            }
            if (config.containsKey("bottom")) {
                area.f(DpConverter.a(outer.outer.outer.doUpdate.context.applicationContext, config.getDoubleValue("bottom")).toFloat())
            }
            a(area)

            // 重设 ratio index
            j++
            if (j > outer.outer.ratios.size - 1) {
                // With more than two ratios, j restarts at 1, so entry 0 applies only to the first
                // piece; 3 ratios give 0,1,2,1,2. With one or two ratios it restarts at 0.
                j = if (outer.outer.ratios.size > 2) 1 else 0
            }
            i++
            top += bottom
        }
    }
}
