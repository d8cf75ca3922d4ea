package com.eltator.mpui.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view that draws its left drawable and its text together in its middle (a video card's counts). */
class DrawableCenterTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    override fun onDraw(canvas: Canvas) {
        val left = compoundDrawables[0]
        if (left == null) return super.onDraw(canvas)
        val content = paint.measureText(text.toString()) + left.bounds.width() + compoundDrawablePadding
        canvas.save()
        canvas.translate((width - paddingLeft - paddingRight - content) / 2, 0f)
        super.onDraw(canvas)
        canvas.restore()
    }
}
