/*
 * Runs on the UI thread once JsonPuzzleCallback posts it: installs a SpacedLinearPuzzleLayout
 * built around itself, applies the shared touch and line settings, adds the updater's bitmaps and
 * sets a white background before requesting layout.
 */
package com.eltator.ivwen.editor.ui

import android.graphics.Bitmap
import android.graphics.Color

class SpacedPuzzleRunnable(val callback: JsonPuzzleCallback, val list: ArrayList<Bitmap>) : Runnable {

    override fun run() {
        // The layout reads list and callback through this runnable, so both must stay as given.
        callback.linearView.puzzleLayout = SpacedLinearPuzzleLayout(this)
        callback.linearView.isCanDrag = true
        callback.linearView.isTouchEnable = true
        callback.linearView.isNeedDrawLine = false
        callback.linearView.isNeedDrawOuterLine = false
        callback.linearView.lineSize = 6
        callback.linearView.lineColor = Color.parseColor("#2F92FF")
        callback.linearView.handleBarColor = Color.parseColor("#2F92FF")
        callback.linearView.isCanMoveLine = false
        callback.linearView.animateDuration = 300

        for (bmp in callback.updater.bitmaps) {
            callback.linearView.addBitmap(bmp)
        }
        callback.linearView.setBackgroundColor(Color.WHITE)
        callback.linearView.requestLayout()
    }
}
