package com.eltator.mpui.expandview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text that shows its first lines only; a tap shows it whole, a second tap shrinks it again,
 * and the [OnExpandListener] hears each change.
 */
class CustomExpandableTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    interface OnExpandListener {
        fun onExpand(textView: CustomExpandableTextView?)
        fun onShrink(textView: CustomExpandableTextView?)
    }

    private var expandListener: OnExpandListener? = null
    private var expanded = false

    init {
        maxLines = SHRUNK_LINES
        setOnClickListener {
            expanded = !expanded
            maxLines = if (expanded) Int.MAX_VALUE else SHRUNK_LINES
            if (expanded) expandListener?.onExpand(this) else expandListener?.onShrink(this)
        }
    }

    fun setExpandListener(listener: OnExpandListener?) {
        expandListener = listener
    }

    companion object {
        private const val SHRUNK_LINES = 2
    }
}
