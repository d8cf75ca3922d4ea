package com.eltator.mpui.scrolleEditText

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** A text field inside a scrolling page: as the cursor moves, it tells [ScrollCallback] how far down the cursor's line is. */
class ScrollEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {
    private var callback: ScrollCallback? = null

    interface ScrollCallback {
        fun scrollBy(distance: Int)
    }

    fun setCallBack(callback: ScrollCallback) {
        this.callback = callback
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        val layout = layout ?: return
        callback?.scrollBy(top + layout.getLineTop(layout.getLineForOffset(selStart)))
    }
}
