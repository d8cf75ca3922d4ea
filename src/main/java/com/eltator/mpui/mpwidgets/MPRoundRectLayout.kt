package com.eltator.mpui.mpwidgets

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A layout whose content is cut to rounded corners (or a circle), with an optional stroke: the
 * MPRoundRectLayout attributes, drawn by [RoundCornerHelper].
 */
class MPRoundRectLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private val helper = RoundCornerHelper()

    init {
        helper.initAttrs(context, attrs)
        setWillNotDraw(false)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        helper.onSizeChanged(this, w, h)
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.saveLayer(helper.layer(), null)
        super.dispatchDraw(canvas)
        helper.onClipDraw(canvas)
        canvas.restore()
    }

    override fun draw(canvas: Canvas) {
        if (helper.clipBackground()) {
            canvas.save()
            canvas.clipPath(helper.clipPath())
            super.draw(canvas)
            canvas.restore()
        } else {
            super.draw(canvas)
        }
    }
}
