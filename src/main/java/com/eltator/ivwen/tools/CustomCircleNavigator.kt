package com.eltator.ivwen.tools

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import net.lucode.hackware.magicindicator.abs.IPagerNavigator

/** A row of [circleCount] dots under a pager: the current page's dot in the selected colour. */
class CustomCircleNavigator(context: Context) : View(context), IPagerNavigator {
    var circleCount = 0
        set(value) {
            field = value
            invalidate()
        }
    private var normalColor = 0
    private var selectedColor = 0
    private var current = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 3 * resources.displayMetrics.density
    private val spacing = 8 * resources.displayMetrics.density

    fun setColors(normal: Int, selected: Int) {
        normalColor = normal
        selectedColor = selected
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val width = circleCount * 2 * radius + (circleCount - 1).coerceAtLeast(0) * spacing
        var x = (getWidth() - width) / 2 + radius
        for (i in 0 until circleCount) {
            paint.color = if (i == current) selectedColor else normalColor
            canvas.drawCircle(x, height / 2f, radius, paint)
            x += 2 * radius + spacing
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        current = position
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onAttachToMagicIndicator() {}

    override fun onDetachFromMagicIndicator() {}

    override fun notifyDataSetChanged() = invalidate()
}
