/*
 * Acts as the function that receives the loaded bitmap list. It posts a LinearViewSetupRunnable to
 * linearView so that the view setup runs through the view's message queue. The runnable and the
 * layout builder later read applyParams, ratios and ratioUpdater back from this object.
 */
package com.eltator.ivwen.editor.ui

import android.graphics.Bitmap
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.puzzle.LinearView

class BitmapListCallback(
    val applyParams: JSONObject,
    val ratios: JSONArray,
    val ratioUpdater: PuzzleRatioUpdater,
    val linearView: LinearView,
) : (ArrayList<Bitmap>) -> Unit {

    override fun invoke(bitmaps: ArrayList<Bitmap>) {
        onBitmapsReady(bitmaps)
    }

    private fun onBitmapsReady(bitmaps: ArrayList<Bitmap>) {
        linearView.post(LinearViewSetupRunnable(this, bitmaps))
    }
}
