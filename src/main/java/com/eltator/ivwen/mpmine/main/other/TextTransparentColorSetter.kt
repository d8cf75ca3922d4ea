/*
 * Makes text invisible with alpha zero on the same dark gray; the text keeps its layout space.
 */
package com.eltator.ivwen.mpmine.main.other

import android.graphics.Color
import android.widget.TextView

object TextTransparentColorSetter : (TextView) -> Unit {
    override fun invoke(textView: TextView) = setTransparentTextColor(textView)
    private fun setTransparentTextColor(textView: TextView) =
        textView.setTextColor(Color.argb(0, 25, 25, 25))
}
