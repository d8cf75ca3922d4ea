/*
 * Restores the normal digest label colour after a touch ends or cancels.
 */
package com.eltator.ivwen.editor.collection

import android.graphics.Color
import android.widget.TextView

object DigestActiveTextSetter {
    fun applyDigestActiveTextColor(view: TextView) = view.setTextColor(Color.parseColor("#FF6B3D"))
}
