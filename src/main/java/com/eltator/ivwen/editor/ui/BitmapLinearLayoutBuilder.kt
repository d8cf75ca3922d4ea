/*
 * Lays out a vertical stack of full-width puzzle pieces, one for each bitmap in ratioUpdater. Each
 * piece's height comes from the source bitmap's aspect ratio. Its image, corner radius, spacing
 * and edge offsets come from the runnable's bitmap list, applyParams and a cycling entry of
 * ratios. LinearViewSetupRunnable creates this builder and hands it to the LinearView.
 */
package com.eltator.ivwen.editor.ui

import android.graphics.RectF
import com.umeng.apm.monitor.LinearPuzzlePiece
import com.umeng.apm.monitor.VerticalPuzzleLayout
import com.umeng.apm.monitor.DpConverter

class BitmapLinearLayoutBuilder(
    private val runnable: LinearViewSetupRunnable,
) : VerticalPuzzleLayout() {

    override fun d() {
        var lastOffset = 0f
        val applyParams = runnable.callback.applyParams
        val ratios = runnable.callback.ratios
        var index = 0
        var bitmapPosition = 0
        // The loop count and the aspect ratios come from ratioUpdater.bitmaps. The image is taken
        // from runnable.bitmaps at bitmapPosition, which follows the ratios index rather than
        // index.
        while (index < runnable.callback.ratioUpdater.bitmaps.size) {
            val newBitmap = runnable.bitmaps[bitmapPosition]
            val originWidth = l()
            // Height keeps the source aspect ratio at the layout width. For example, width 1080
            // with a 1000x2000 bitmap gives 2160, and a 1000x5000 bitmap gives 5400, which the
            // next line caps to 4000.
            val originHeight = originWidth * (runnable.callback.ratioUpdater.bitmaps[index].height.toFloat() / runnable.callback.ratioUpdater.bitmaps[index].width.toFloat())
            val realHeight = if (originHeight > 4000f) 4000f else originHeight
            val bottomOffset = realHeight + lastOffset
            val area = LinearPuzzlePiece(RectF(0f, lastOffset, l(), bottomOffset))
            area.a(newBitmap)
            // Each piece starts where the previous one ended, so the pieces stack top to bottom
            // with no gaps or overlap.
            lastOffset = bottomOffset
            if (applyParams.containsKey("corner_radius")) {
                // The configured radius is multiplied by 5, so corner_radius 4 becomes 20.
                area.b(applyParams.getIntValue("corner_radius") * 5F)
            }
            if (applyParams.containsKey("space")) {
                area.a(applyParams.getFloatValue("space"), applyParams.getFloatValue("space"), applyParams.getFloatValue("space"), applyParams.getFloatValue("space"))
            }
            // The offsets in each ratios entry are passed through DpConverter.a with the
            // application context before being set on the piece's sides. Sides missing from the
            // entry are left untouched.
            val offsets = ratios.getJSONObject(bitmapPosition)
            val context = runnable.callback.ratioUpdater.host.context.applicationContext
            if (offsets.containsKey("top")) {
                area.d(DpConverter.a(context, offsets.getDoubleValue("top")).toFloat())
            }
            if (offsets.containsKey("left")) {
                area.c(DpConverter.a(context, offsets.getDoubleValue("left")).toFloat())
            }
            if (offsets.containsKey("right")) {
                area.e(DpConverter.a(context, offsets.getDoubleValue("right")).toFloat())
            }
            if (offsets.containsKey("bottom")) {
                area.f(DpConverter.a(context, offsets.getDoubleValue("bottom")).toFloat())
            }
            a(area)
            bitmapPosition++
            // Wrap around the ratio entries; with more than two, the first one is used only once
            if (bitmapPosition > ratios.size - 1) {
                // For example, with three ratios entries the positions run 0, 1, 2, 1, 2. With two
                // they run 0, 1, 0, 1.
                bitmapPosition = if (ratios.size > 2) 1 else 0
            }
            index++
        }
    }
}
