package com.eltator.ivwen.home.ui.feedcard

import android.text.SpannableStringBuilder
import android.view.ViewTreeObserver
import android.widget.TextView

/**
 * After the first layout of [textView]: unless [isExpand], text longer than [minLines] lines is cut
 * to fit them, ending in "…" and [endText].
 */
class EllipsizeLayoutListener(
    private val isExpand: Boolean,
    private val textView: TextView,
    private val originText: CharSequence,
    private val endText: CharSequence,
    private val minLines: Int
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val layout = textView.layout ?: return
        if (isExpand || textView.lineCount <= minLines) {
            return
        }
        val tail = SpannableStringBuilder("…").append(endText)
        var end = layout.getLineEnd(minLines - 1)
        val lastStart = layout.getLineStart(minLines - 1)
        val room = textView.width - textView.paddingLeft - textView.paddingRight
        while (end > lastStart &&
            textView.paint.measureText(originText, lastStart, end) + textView.paint.measureText(tail, 0, tail.length) > room) {
            end--
        }
        textView.text = SpannableStringBuilder(originText.subSequence(0, end)).append(tail)
    }
}
