/*
 * Configures the scroll view as LongPuzzleSetupRunnable does, but installs
 * SingleBitmapLinearLayout, then turns the first loaded bitmap into a repeating background.
 */
package com.eltator.ivwen.editor.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable

internal class SinglePuzzleSetupRunnable(
    val outer: SinglePuzzleBitmapSetup,
    private val bitmapList: ArrayList<Bitmap>
) : Runnable {
    override fun run() {
        outer.view.puzzleLayout = SingleBitmapLinearLayout(this)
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
        outer.outer.setup.bitmaps.forEach {
            outer.view.addBitmap(it);
        }
        val bitmap = bitmapList[0]
        // Scales to the view's width while keeping the aspect, so 500x250 on a 1080-wide view
        // becomes 1080x540. bitmapList must be non-empty and the view already measured, since
        // createScaledBitmap throws on a zero width or height.
        val one = Bitmap.createScaledBitmap(bitmap, outer.view.width, (outer.view.width * (bitmap.height / bitmap.width.toFloat())).toInt(),false)
        // Tiling in both directions repeats the image down the view once the content is taller
        // than one scaled copy.
        outer.view.background = BitmapDrawable(outer.outer.doUpdate.context.resources,one).apply {
            setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT)
        }
        outer.view.requestLayout()
    }
}
