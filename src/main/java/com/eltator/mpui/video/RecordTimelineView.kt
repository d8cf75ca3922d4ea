package com.eltator.mpui.video

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

/**
 * The recorder's progress bar: one bar for the longest shoot, on it the kept clips one after the
 * other with a gap between them, the clip being shot, and a mark at the shortest shoot.
 */
class RecordTimelineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val segments = ArrayList<Int>()
    private var duration = 0
    private var maxDuration = 1
    private var minDuration = 0
    private var durationColor = 0
    private var selectColor = 0
    private var offsetColor = 0
    private var backgroundColor = 0

    /** Colours (resource ids) of the clips, the shortest-shoot mark, the gaps and the bar. */
    fun setColors(durationColor: Int, selectColor: Int, offsetColor: Int, backgroundColor: Int) {
        this.durationColor = ContextCompat.getColor(context, durationColor)
        this.selectColor = ContextCompat.getColor(context, selectColor)
        this.offsetColor = ContextCompat.getColor(context, offsetColor)
        this.backgroundColor = ContextCompat.getColor(context, backgroundColor)
        invalidate()
    }

    fun setMaxDuration(maxDuration: Int) {
        this.maxDuration = maxDuration
        invalidate()
    }

    fun setMinDuration(minDuration: Int) {
        this.minDuration = minDuration
        invalidate()
    }

    /** Length of the clip being shot, in ms. */
    fun setDuration(duration: Int) {
        this.duration = duration
        invalidate()
    }

    /** The clip being shot is kept: it becomes a segment. */
    fun addSegment() {
        segments.add(duration)
        duration = 0
        invalidate()
    }

    fun removeSegment() {
        if (segments.isNotEmpty()) segments.removeAt(segments.lastIndex)
        duration = 0
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width.toFloat()
        val h = height.toFloat()
        paint.color = backgroundColor
        canvas.drawRect(0f, 0f, w, h, paint)
        var x = 0f
        for (segment in segments) {
            val end = x + segment * w / maxDuration
            paint.color = durationColor
            canvas.drawRect(x, 0f, end, h, paint)
            paint.color = offsetColor
            canvas.drawRect(end - 2f, 0f, end, h, paint)
            x = end
        }
        paint.color = durationColor
        canvas.drawRect(x, 0f, x + duration * w / maxDuration, h, paint)
        val mark = minDuration * w / maxDuration
        paint.color = selectColor
        canvas.drawRect(mark, 0f, mark + 2f, h, paint)
    }
}
