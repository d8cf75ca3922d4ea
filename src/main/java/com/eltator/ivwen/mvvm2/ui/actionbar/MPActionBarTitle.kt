/*
 * Shows an action bar title as a text view with a fixed height of 48dp, centered text, a default
 * color, and a text size taken from XML or defaulting to 18sp. Before each draw it thickens the
 * glyphs by stroking their outlines at boldWidth, or by using fake bold on older platforms.
 */
package com.eltator.ivwen.mvvm2.ui.actionbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.eltator.ivwen.mpbase.R

class MPActionBarTitle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    private val maxHeight = 48f
    private var defaultTextSize = 18f
    private val defaultTextColor = "#191919"
    /**
     * Stroke width in pixels used by onDraw; a value of zero or less skips the bolding. The XML
     * attribute can only replace it with a positive value, so turning bolding off has to be done
     * in code.
     */
    var boldWidth: Float = 1.0f

    init {
        height = dip2px(maxHeight, context)
        setTextColor(Color.parseColor(defaultTextColor))
        gravity = Gravity.CENTER
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MPActionBarTitle)
            val fw = typedArray.getFloat(R.styleable.MPActionBarTitle_bold_width, 0f)
            if (fw > 0) {
                boldWidth = fw
            }
            val scaledDensity = context.resources.displayMetrics.scaledDensity
            // The dimension comes back in pixels and is divided by scaledDensity to give sp, so an
            // unset attribute keeps the 18 default.
            defaultTextSize = typedArray.getDimension(R.styleable.MPActionBarTitle_title_text_size, defaultTextSize * scaledDensity) / scaledDensity
            typedArray.recycle()
        }
        textSize = defaultTextSize

    }

    override fun onDraw(canvas: Canvas?) {
        if (boldWidth > 0) {
            // Stroke the glyphs for adjustable boldness; fall back to fake bold below API 28 or on failure
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    paint.isFakeBoldText = true;
                } else {
                    paint.strokeWidth = boldWidth;
                    paint.style = Paint.Style.FILL_AND_STROKE;
                }
            } catch (e: Exception) {
                e.printStackTrace()
                paint.isFakeBoldText = true
            }
        }
        // The paint is changed before the superclass draws, so the text is drawn with the stroke
        // or fake bold applied.
        super.onDraw(canvas)
    }

    fun setTitle(title: String): MPActionBarTitle {
        setText(title)
        return this
    }

    fun dip2px(value: Float, context: Context): Int {
        val scale = context.resources.displayMetrics.density
        // Rounds positive values to the nearest pixel. For example, 48dp at density 3 gives 144.5,
        // which truncates to 144.
        return (value * scale + 0.5f).toInt()
    }
}
