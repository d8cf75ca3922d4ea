/*
 * Takes the downloaded bitmaps and posts a SinglePuzzleSetupRunnable with them onto the view, so
 * the layout work runs from its queue.
 */
package com.eltator.ivwen.editor.ui

import android.graphics.Bitmap
import com.alibaba.fastjson.JSONArray
import com.eltator.ivwen.editor.puzzle.ScrollLinearView

internal class SinglePuzzleBitmapSetup(
	val ratios: JSONArray,
	val outer: PuzzleViewInitializer,
	val view: ScrollLinearView
) : Function1<ArrayList<Bitmap>, Unit> {
	override fun invoke(p1: ArrayList<Bitmap>) {
		view.post(SinglePuzzleSetupRunnable(this,  p1))
	}
}
