/*
 * Colors text dark gray with an alpha read from the shared IntRef at each call, so later changes
 * show.
 */
package com.eltator.ivwen.mpmine.main.other

import android.graphics.Color
import android.widget.TextView
import kotlin.jvm.internal.Ref

class TextAlphaColorSetter(private val blackAlpha: Ref.IntRef) : (TextView) -> Unit {

    override fun invoke(textView: TextView) = applyAlphaTextColor(textView)

    private fun applyAlphaTextColor(textView: TextView) =
        textView.setTextColor(Color.argb(blackAlpha.element, 25, 25, 25))
}
