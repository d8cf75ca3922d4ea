/*
 * Receives the downloaded bitmaps for a layout and hands them, with the layout model and ratio
 * list, to a runnable posted on the view.
 */
package com.eltator.ivwen.editor.ui

import android.graphics.Bitmap
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.puzzle.ScrollLinearView

internal class BitmapLayoutConsumer(
	val model: JSONObject,
	val ratios: JSONArray,
	val outer: PuzzleViewInitializer,
	val v: ScrollLinearView
) : Function1<ArrayList<Bitmap>, Unit> {
	override fun invoke(p1: ArrayList<Bitmap>) {
		v.post(BitmapLayoutRunnable(this, p1))
	}
}
