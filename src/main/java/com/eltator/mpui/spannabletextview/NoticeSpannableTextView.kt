package com.eltator.mpui.spannabletextview

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

/**
 * A notice text whose links (ClickableSpan) take their taps while the other taps go to the row
 * around it (set the links' handling with [setLinkTouchMovementMethod]).
 */
class NoticeSpannableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    private var linkMethod: LinkTouchMovementMethod? = null

    fun setLinkTouchMovementMethod(method: LinkTouchMovementMethod?) {
        linkMethod = method
        movementMethod = method
        isFocusable = false
        isLongClickable = false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val method = linkMethod
        val content = text
        if (method != null && content is Spannable) {
            return method.onTouchEvent(this, content, event)
        }
        return super.onTouchEvent(event)
    }
}
