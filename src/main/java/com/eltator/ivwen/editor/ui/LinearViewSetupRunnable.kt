/*
 * Configures the LinearView once it is posted by BitmapListCallback. It installs a
 * BitmapLinearLayoutBuilder tied to this runnable, enables dragging and touch, turns off line
 * drawing and line moving, and sets a blue line and handle colour. It then adds the bitmaps and
 * requests a new layout.
 */
package com.eltator.ivwen.editor.ui

import android.graphics.Bitmap
import android.graphics.Color

class LinearViewSetupRunnable(
    val callback: BitmapListCallback,
    val bitmaps: ArrayList<Bitmap>,
) : Runnable {

    override fun run() {
        callback.linearView.let {
            it.setPuzzleLayout(BitmapLinearLayoutBuilder(this))
            it.isCanDrag = true
            it.setTouchEnable(true)
            it.setNeedDrawLine(false)
            it.setNeedDrawOuterLine(false)
            it.lineSize = 6
            it.lineColor = Color.parseColor("#2F92FF")
            it.handleBarColor = Color.parseColor("#2F92FF")
            it.isCanMoveLine = false
            it.setAnimateDuration(300)
            // The bitmaps added here come from ratioUpdater, while the pieces' images are taken
            // from this runnable's own bitmaps list.
            callback.ratioUpdater.bitmaps.forEach { bitmap ->
                it.addBitmap(bitmap)
            }
            it.setBackgroundColor(Color.WHITE)
            it.requestLayout()
        }
    }
}
