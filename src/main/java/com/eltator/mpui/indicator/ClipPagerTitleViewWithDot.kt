/*
 * Draws a badge beside a clip pager title when isDotShow is true and getDotText returns non-null
 * text. Text of at most one character goes in a circle; longer text goes in a fixed-size rounded
 * rectangle. Both shapes are anchored at the content's top-right corner, and the base title is
 * drawn afterwards on top. Subclasses supply the condition and the text by overriding the two open
 * methods.
 */
package com.eltator.mpui.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import com.eltator.mpui.utils.DensityUtils

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

//带有dot和number
open class ClipPagerTitleViewWithDot(context: Context) : ClipPagerTitleView(context) {
    private var dotShow = false

    private var dotWidth = DensityUtils.dp2px(getContext(), 16f)
    private var dotHeight = DensityUtils.dp2px(getContext(), 12f)
    private var dotRadius = DensityUtils.dp2px(getContext(), 6f).toFloat()
    /**
     * These sizes must be declared above the init block, because initializers run in order and
     * initDot reads dotTextSize.
     */
    private var dotTextSize = DensityUtils.dp2px(getContext(), 8f).toFloat()

    private lateinit var paint: Paint
    private lateinit var rectF: RectF

    fun setDotShow(dotShow: Boolean) {
        this.dotShow = dotShow
    }

    init {
        initDot()
    }

    private fun initDot() {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
        paint.textSize = dotTextSize
        rectF = RectF()
    }

    override fun onDraw(canvas: Canvas) {
        if (isDotShow()) {
            val dotText = getDotText()
            // A null text draws nothing, while the default empty string still takes the
            // single-character branch and draws a bare circle.
            if (dotText != null) {
                if (dotText.length <= 1) {
                    // Single character: round dot with centered text
                    paint.color = Color.parseColor("#F76260")
                    val x = contentRight - left + dotRadius
                    val y = contentTop.toFloat()
                    canvas.drawCircle(x, y, dotRadius, paint)
                    paint.color = Color.parseColor("#FFFFFF")
                    val offsetX = x - paint.measureText(dotText) / 2 - 0.5f
                    val fontMetrics = paint.fontMetrics
                    // Shifts from the vertical center to the baseline so the glyph box is centered
                    // on y; for example, ascent -10 and descent 3 give y + 6.5 - 3 = y + 3.5.
                    val baseline = y + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent
                    canvas.drawText(dotText, offsetX, baseline, paint)
                } else {
                    // Longer text: rounded rectangle badge
                    paint.color = Color.parseColor("#F76260")
                    // This local shadows the view's left. Its own initializer still reads the view
                    // property, while the lines after it use the local.
                    val left = contentRight - left
                    val right = left + dotWidth
                    val top = contentTop - dotHeight / 2
                    val bottom = top + dotHeight
                    rectF[left.toFloat(), top.toFloat(), right.toFloat()] = bottom.toFloat()
                    canvas.drawRoundRect(rectF, dotRadius, dotRadius, paint)
                    paint.color = Color.parseColor("#FFFFFF")
                    val offsetX = rectF.centerX() - paint.measureText(dotText) / 2 - 0.5f
                    val fontMetrics = paint.fontMetrics
                    val baseline =
                        rectF.centerY() + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent
                    canvas.drawText(dotText, offsetX, baseline, paint)
                }
            }
        }
        super.onDraw(canvas)
    }

    // Condition for drawing the dot; subclasses override it
    open fun isDotShow(): Boolean {
        return dotShow
    }

    open fun getDotText(): String? {
        return ""
    }
}
