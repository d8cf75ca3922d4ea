/*
 * Installs a BitmapLinearLayout on the scroll view, sets its drag, touch, line and animation
 * options, adds each setup bitmap and requests a new layout.
 */
package com.eltator.ivwen.editor.ui

import android.graphics.Bitmap
import android.graphics.Color

internal class LongPuzzleSetupRunnable(
    val outer: BitmapListConsumer,
    val bitmapList: ArrayList<Bitmap>
) : Runnable {
    override fun run() {
        outer.view.puzzleLayout = BitmapLinearLayout(this)
        outer.view.setCanDrag(true)
        outer.view.setTouchEnable(true)
        outer.view.setNeedDrawLine(false)
        outer.view.setNeedDrawOuterLine(false)
        outer.view.setNeedResetPieceMatrix(false)
        outer.view.setLineSize(6)
        outer.view.setLineColor(Color.parseColor("#2F92FF"))
        outer.view.setHandleBarColor(Color.parseColor("#2F92FF"))
        outer.view.setCanMoveLine(false)
        outer.view.setAnimateDuration(300)
        // Adds setup.bitmaps, not bitmapList; bitmapList is read only by BitmapLinearLayout when
        // it builds pieces.
        outer.outer.setup.bitmaps.forEach {
            outer.view.addBitmap(it);
        }
        outer.view.setBackgroundColor(Color.WHITE)

        outer.view.requestLayout()
    }
}
