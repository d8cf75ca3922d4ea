package com.eltator.ivwen.mvvm2.ui.actionbar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * An action of [MPActionBar2] at the bar's end: plain text ([TYPE.ACTION_TYPE_TEXT]) or a small
 * rounded blue button with white text ([TYPE.ACTION_TYPE_BUTTON]).
 */
class MPActionBarActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    enum class TYPE(val value: Int) {
        ACTION_TYPE_TEXT(0),
        ACTION_TYPE_BUTTON(1)
    }

    var actionType: TYPE = TYPE.ACTION_TYPE_TEXT
        private set

    /** The text colours the view had before it became a button, given back when it is text again. */
    private var textColorsBeforeButton = textColors

    init {
        gravity = Gravity.CENTER
    }

    fun setActionType(type: TYPE): MPActionBarActionView {
        val wasButton = actionType == TYPE.ACTION_TYPE_BUTTON
        actionType = type
        if (type == TYPE.ACTION_TYPE_BUTTON) {
            val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
            setPadding(padding, padding / 3, padding, padding / 3)
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#2F92FF"))
                cornerRadius = padding.toFloat()
            }
            if (!wasButton) textColorsBeforeButton = textColors
            setTextColor(Color.WHITE)
        } else {
            setPadding(0, 0, 0, 0)
            background = null
            if (wasButton) setTextColor(textColorsBeforeButton)
        }
        return this
    }
}
