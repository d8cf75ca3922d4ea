/*
 * Prepares a ScrollLinearView for the current layout model. It gathers image addresses from the
 * model's ratio entries. If there are any, it asks the controller to fetch them, choosing a
 * callback by layout id; if there are none, it posts a runnable that builds a vertical layout
 * straight from the setup bitmaps. invoke simply forwards to setupPuzzle, and the callbacks later
 * read setup and doUpdate back through this instance.
 */
package com.eltator.ivwen.editor.ui

import android.graphics.Color
import android.graphics.RectF
import com.eltator.ivwen.editor.puzzle.ScrollLinearView
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.LinearPuzzlePiece
import com.umeng.apm.monitor.VerticalPuzzleLayout
import com.umeng.apm.monitor.DpConverter

internal class PuzzleViewInitializer (
	val setup: PuzzleLayoutSetup,
	val doUpdate: MPView
) : Function1<ScrollLinearView, Unit> {
	override fun invoke(v: ScrollLinearView) {
		setupPuzzle(v)
	}

	fun setupPuzzle(v: ScrollLinearView) {
		// Scroll is reset before the model check, so the reset happens even when there is no
		// layout.
		v.scrollY = 0
		val model = setup.controller.model.layout ?: return
		val ratios = model.getJSONArray("ratio")
		val pullUrls: ArrayList<String> = ArrayList()
		for (i in 0 until ratios.size) {
			val modelIt = ratios.getJSONObject(i)
			when {
				// image_path9 wins over image when an entry has both. Entries with neither add
				// nothing, so pullUrls can be shorter than ratios.
				modelIt.containsKey("image_path9") ->
					pullUrls.add(modelIt.getString("image_path9"))
				modelIt.containsKey("image") ->
					pullUrls.add(modelIt.getString("image"))
			}
		}
		if (pullUrls.size > 0) {
			// The layout id picks the callback: 1008 gets SinglePuzzleBitmapSetup, 1004 to 1006
			// get BitmapListConsumer, and any other id gets BitmapLayoutConsumer.
			when (model.getIntValue("id")) {
				1008 ->
					setup.controller.getImages(
						model.getString("id"),
						pullUrls,
						setup.cacheBitmaps,
						false,
						SinglePuzzleBitmapSetup(ratios, this, v)
					)
				1004, 1005, 1006 ->
					setup.controller.getImages(
						model.getString("id"),
						pullUrls,
						setup.cacheBitmaps,
						false,
						BitmapListConsumer(model, ratios, this, v)
					)
				else ->
					// the fourth argument keeps its default value here
					setup.controller.getImages(
						model.getString("id"),
						pullUrls,
						setup.cacheBitmaps,
						onSuccess = BitmapLayoutConsumer(model, ratios, this, v)
					)
			}
		} else {
			v.post(object : Runnable {
				override fun run() {
					v.puzzleLayout = object : VerticalPuzzleLayout() {
						override fun d() {
							var realHeightMS = 0f
							for (it in 0 until setup.bitmaps.size) {
								var itemHeight = l() * (setup.bitmaps[it].height.toFloat() / setup.bitmaps[it].width.toFloat())
								// Caps each piece's height at 4000. For example, l() of 1000 with
								// a 500x2500 bitmap gives 5000, which is cut to 4000, and the next
								// piece then starts 4000 lower.
								if (itemHeight > 4000f) {
									itemHeight = 4000f
								}
								val mcf3 = LinearPuzzlePiece(RectF(0f, realHeightMS, l(), realHeightMS + itemHeight))
								if (model.containsKey("corner_radius")) {
									mcf3.b(
										model.getIntValue("corner_radius").times(5f))
								}
								if (model.containsKey("space")) {
									// For id 1002 only the last of the four values is set, to
									// space times 5; other ids pass space into all four.
									if (model.getIntValue("id") != 1002) {
										mcf3.a(
											model.getFloatValue("space"),
											model.getFloatValue("space"),
											model.getFloatValue("space"),
											model.getFloatValue("space")
										)
									} else {
										mcf3.a(
											0f,
											0f,
											0f,
											model.getFloatValue("space")
												.times(5)
										)
									}
								}

								// 从ratio中抽取offset
								val ratioObj = ratios.getJSONObject(0)
								// Every piece reads its offsets from the first ratio entry only.
								if (ratioObj.containsKey("top")) {
									mcf3.d(
										DpConverter.a(doUpdate.context.applicationContext, ratioObj.getDoubleValue("top")).toFloat())
								}
								if (ratioObj.containsKey("left")) {
									mcf3.c(
										DpConverter.a(doUpdate.context.applicationContext, ratioObj.getDoubleValue("left")).toFloat())
								}
								if (ratioObj.containsKey("right")) {
									mcf3.e(
										DpConverter.a(doUpdate.context.applicationContext, ratioObj.getDoubleValue("right")).toFloat())
								}
								if (ratioObj.containsKey("bottom")) {
									mcf3.f(
										DpConverter.a(doUpdate.context.applicationContext, ratioObj.getDoubleValue("bottom")).toFloat())
								}
								a(mcf3)
								realHeightMS += itemHeight
							}
						}
					}
					v.canDrag = true
					v.isTouchEnable = true
					v.needDrawLine = false
					v.needDrawOuterLine = false
					v.needResetPieceMatrix = false
					v.lineSize = 6
					v.lineColor = Color.parseColor("#2F92FF")
					v.handleBarColor = Color.parseColor("#2F92FF")
					v.canMoveLine = false
					v.animateDuration = 300

					setup.bitmaps.forEach { bitmap -> v.addPiece(bitmap) }
					v.setBackgroundColor(Color.WHITE)
					v.requestLayout()
				}
			})
		}
	}
}
