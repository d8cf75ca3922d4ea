/*
 * Builds a vertical layout on the view's UI thread with one piece per setup bitmap, stacked top to
 * bottom. Each piece is sized from a downloaded bitmap and styled from the model and a ratio
 * entry. The runnable then configures the view and adds the setup bitmaps as pieces.
 */
package com.eltator.ivwen.editor.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import com.umeng.apm.monitor.LinearPuzzlePiece
import com.umeng.apm.monitor.VerticalPuzzleLayout
import com.umeng.apm.monitor.DpConverter

internal class BitmapLayoutRunnable(
	val consumer: BitmapLayoutConsumer,
	val layoutBitmaps: ArrayList<Bitmap>
) : Runnable {
	override fun run() {
		consumer.v.puzzleLayout = object : VerticalPuzzleLayout() {
			override fun d() {
				// Running y offset, so each piece starts where the previous one ended. With l() at
				// 1000 and a 600x300 bitmap, the piece spans 0 to 500 and the next one begins at
				// 500.
				var realHeightMS = 0f
				var it2 = 0
				for (it in 0 until consumer.outer.setup.bitmaps.size) {
					val mcf3 = LinearPuzzlePiece(RectF(0f, realHeightMS, l(), realHeightMS + (l() * (layoutBitmaps[it2].height.toFloat() / layoutBitmaps[it2].width.toFloat()))))
					mcf3.a(layoutBitmaps[it2])
					if (consumer.model.containsKey("corner_radius")) {
						mcf3.b(
							consumer.model.getIntValue("corner_radius").times(5f))
					}
					if (consumer.model.containsKey("space")) {
						mcf3.a(
							consumer.model.getFloatValue("space"),
							consumer.model.getFloatValue("space"),
							consumer.model.getFloatValue("space"),
							consumer.model.getFloatValue("space")
						)
					}

					// The same index it2 picks both the downloaded bitmap and the ratio entry, so
					// the two lists are read in step.
					val ratioObj = consumer.ratios.getJSONObject(it2)
					// 从ratio中抽取offset
					if (ratioObj.containsKey("top")) {
						mcf3.d(
							DpConverter.a(consumer.outer.doUpdate.context.applicationContext, ratioObj.getDoubleValue("top")).toFloat())
					}
					if (ratioObj.containsKey("left")) {
						mcf3.c(
							DpConverter.a(consumer.outer.doUpdate.context.applicationContext, ratioObj.getDoubleValue("left")).toFloat())
					}
					if (ratioObj.containsKey("right")) {
						mcf3.e(
							DpConverter.a(consumer.outer.doUpdate.context.applicationContext, ratioObj.getDoubleValue("right")).toFloat())
					}
					if (ratioObj.containsKey("bottom")) {
						mcf3.f(
							DpConverter.a(consumer.outer.doUpdate.context.applicationContext, ratioObj.getDoubleValue("bottom")).toFloat())
					}
					a(mcf3)
					realHeightMS += l() * (layoutBitmaps[it2].height.toFloat() / layoutBitmaps[it2].width.toFloat())
					it2 += 1
					// Wraps the index. With three or more ratios it restarts at 1, so entry 0 is
					// used only for the first piece (0,1,2,1,2...); with fewer it restarts at 0.
					if (it2 > (consumer.ratios.size - 1)) {
						it2 = if (consumer.ratios.size > 2) 1 else 0
					}
				}
			}

		}
		consumer.v.canDrag = true
		consumer.v.isTouchEnable = true
		consumer.v.needDrawLine = false
		consumer.v.needDrawOuterLine = false
		consumer.v.needResetPieceMatrix = false
		consumer.v.lineSize = 6
		consumer.v.lineColor = Color.parseColor("#2F92FF")
		consumer.v.handleBarColor = Color.parseColor("#2F92FF")
		consumer.v.canMoveLine = false
		consumer.v.animateDuration = 300
		// The pieces added here come from setup.bitmaps, not from the downloaded list used for
		// sizing above.
		consumer.outer.setup.bitmaps.forEach { bitmap -> consumer.v.addPiece(bitmap) }
		consumer.v.setBackgroundColor(Color.WHITE)
		consumer.v.requestLayout()
	}
}
