/*
 * Keeps a rectangular puzzle layout. `setOuterBounds` builds four edge lines and an outer piece
 * from a rectangle, areas are added and sorted, and padding insets the outer piece's side lines.
 * `setOuterBounds` must run before `setPadding`, `getOuterArea` or `getPadding`, since they read
 * the bounds or the outer piece it creates. `update` passes the current padding and the summed
 * area height to every outer line.
 */
package com.umeng.apm.monitor

import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import com.eltator.ivwen.editor.puzzle.Area
import com.eltator.ivwen.editor.puzzle.Line
import com.eltator.ivwen.editor.puzzle.PuzzleLayout
import java.util.ArrayList
import java.util.Collections

abstract class LinearPuzzleLayout : PuzzleLayout {
	/**
	 * Assigned only in `setOuterBounds`, which builds a new piece on each call.
	 */
	private lateinit var _outerArea: PuzzleRectPiece
	private val _areas = ArrayList<PuzzleRectPiece>()
	private val _outerLines = ArrayList<Line>()
	/**
	 * Handed out as the same live list by `getLines` and `lineList`, so callers share and can
	 * change it.
	 */
	private val _lines = ArrayList<Line>(4)


	private var color: Int = Color.WHITE
	private var bounds: RectF? = null
	private var padding = 0f
	private var radian = 0F

	private val areaComparator = PuzzleRectPiece.PieceComparator()


	private val steps = ArrayList<PuzzleLayout.Step>()


	override fun lineList(): MutableList<Line> {
		return getLines()
	}

	override fun outerLineList(): MutableList<Line> {
		return getOuterLines()
	}

	fun getOuterArea(): Area {
		return _outerArea
	}

	fun getOuterLines(): ArrayList<Line> {
		return _outerLines
	}

	fun getLines(): ArrayList<Line> {
		return _lines
	}


	override fun setPadding(padding: Float) {
		this.padding = padding
		// Only the left and right lines move here; each is inset by the padding from the stored
		// bounds. For example, bounds with left 0, top 0 and bottom 100 and a padding of 5 give a
		// left line from (5,5) to (5,95).
		_outerArea.leftLine.startPoint().set(
			bounds!!.left + padding,
			bounds!!.top + padding
		)
		_outerArea.leftLine.endPoint().set(
			bounds!!.left + padding,
			bounds!!.bottom - padding
		)
		_outerArea.rightLine.startPoint().set(
			bounds!!.right - padding,
			bounds!!.top + padding
		)
		_outerArea.rightLine.endPoint().set(
			bounds!!.right - padding,
			bounds!!.bottom - padding
		)
		update()
	}

	override fun setRadian(radian: Float) {
		this.radian = radian
	}

	override fun setColor(color: Int) {
		this.color = color
	}

	override fun getAreaCount(): Int {
		return _areas.size
	}

	override fun update() {
		for (outerLine in _outerLines) {
			outerLine.update(getPadding(), height())
		}
	}

	override fun height(): Float {
		var height = 0f
		val areaCount = getAreaCount()
		for (i in 0 until areaCount) {
			val area = getArea(i)
			// Each area's height is cut to a whole number before adding, so heights of 10.6 and
			// 20.4 sum to 30, not 31.
			height += (area.rect().bottom - area.rect().top).toInt()
		}
		return height
	}

	fun getPadding(): Float {
		return if (getOuterArea() == null) 0f else getOuterArea().padding()
	}

	/**
	 * _lines is not cleared here; setOuterBounds() clears it itself.
	 */
	override fun reset() {
		_outerLines.clear()
		_areas.clear()
		steps.clear()
	}

	override fun getArea(index: Int): Area {
		return _areas[index]
	}

	override fun setOuterBounds(bounds: RectF) {
		// Drops earlier areas, outer lines and steps, so repeated calls do not pile them up.
		reset()
		this.bounds = bounds

		val topLeft = PointF(bounds.left, bounds.top)
		val topRight = PointF(bounds.right, bounds.top)
		val bottomLeft = PointF(bounds.left, bounds.bottom)
		val bottomRight = PointF(bounds.right, bounds.bottom)
		val leftLine = LinearLine(topLeft, bottomLeft)
		val topLine = LinearLine(topLeft, topRight)
		val rightLine = LinearLine(topRight, bottomRight)
		val bottomLine = LinearLine(bottomLeft, bottomRight)

		_lines.clear()
		// The outer lines are kept in the order left, top, right, bottom.
		_outerLines.add(leftLine)
		_outerLines.add(topLine)
		_outerLines.add(rightLine)
		_outerLines.add(bottomLine)

		_outerArea = PuzzleRectPiece().apply {
			this.leftLine = leftLine
			this.topLine = topLine
			this.rightLine = rightLine
			this.bottomLine = bottomLine
		}
	}

	override fun sortAreas() {
		// Sorts `_areas` in place, so an index passed to `getArea` may name a different area after
		// this call.
		Collections.sort(_areas, areaComparator)
	}

	fun addArea(area: PuzzleRectPiece ) {
		_areas.add(area)
	}
}
