/*
 * Pressed digest label colour: the same RGB as the normal colour, with lower alpha.
 */
package com.eltator.ivwen.editor.collection

import android.graphics.Color
import android.widget.TextView

object DigestTextColorSetter {
    fun applyDigestTextColor(view: TextView) = view.setTextColor(Color.parseColor("#B3FF6B3D"))
}
