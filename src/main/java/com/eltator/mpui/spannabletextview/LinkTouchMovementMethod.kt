package com.eltator.mpui.spannabletextview

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Hands a touch to the link (ClickableSpan) under the finger; [touchedLink] says whether the last
 * touch was on one, so the text view can leave other touches to its row.
 */
open class LinkTouchMovementMethod : LinkMovementMethod() {

    var touchedLink = false
        private set

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchedLink = linkAt(widget, buffer, event) != null
        }
        return touchedLink && super.onTouchEvent(widget, buffer, event)
    }

    private fun linkAt(widget: TextView, buffer: Spannable, event: MotionEvent): ClickableSpan? {
        val layout = widget.layout ?: return null
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val line = layout.getLineForVertical(y)
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        return buffer.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()
    }
}

/** The link handling of the notice texts. */
class NoticeLinkMovementMethod : LinkTouchMovementMethod()
