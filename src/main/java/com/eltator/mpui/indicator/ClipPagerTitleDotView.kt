/*
 * Draws a small filled circle at the top-right corner of a clip pager title's content when the dot
 * is enabled, then lets the base title view draw on top. Subclasses can replace the show condition
 * by overriding isDotShow.
 */
package com.eltator.mpui.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import com.eltator.mpui.utils.DensityUtils

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

/**
 * dot title view
 */
open class ClipPagerTitleDotView(context: Context) : ClipPagerTitleView(context) {
    private var dotShow = false

    private lateinit var paint: Paint
    private lateinit var rectF: RectF
    private var dotRadius = DensityUtils.dp2px(getContext(), 3.0F).toFloat()


    fun setDotShow(dotShow: Boolean) {
        this.dotShow = dotShow
    }

    init {
        initDot()
    }
    private fun initDot() {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
        rectF = RectF()
    }

    override fun onDraw(canvas: Canvas) {
        if (isDotShow()) {
            paint.color = Color.parseColor("#F76260")
            // The circle's center sits one radius to the right of contentRight minus this view's
            // left position, so the dot's left edge touches that content edge.
            val x = contentRight - left + dotRadius
            val y = contentTop.toFloat()
            canvas.drawCircle(x, y, dotRadius, paint)
        }
        super.onDraw(canvas)
    }

    // Condition for drawing the dot; subclasses override it
    open fun isDotShow(): Boolean {
        return dotShow
    }

}
