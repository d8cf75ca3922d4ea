/*
 * Receives the loaded bitmap list as a callback and posts a LongPuzzleSetupRunnable to the view,
 * so setup runs later from the view's queue instead of inside the callback.
 */
package com.eltator.ivwen.editor.ui

import android.graphics.Bitmap
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.puzzle.ScrollLinearView
import com.umeng.apm.monitor.OneArgFunction

internal class BitmapListConsumer(
    val config: JSONObject,
    val ratios: JSONArray,
    val outer: PuzzleViewInitializer,
    val view: ScrollLinearView,
) : OneArgFunction<ArrayList<Bitmap>, Unit> {
    fun onBitmapsLoaded(bitmapList: ArrayList<Bitmap>) {
        view.post(LongPuzzleSetupRunnable(this, bitmapList))
    }

    override fun invoke(p1: ArrayList<Bitmap>) {
        return onBitmapsLoaded(p1);
    }
}
