package com.eltator.mpui.numberpicker

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.widget.NumberPicker

/** A number picker over text values: [text] is the value picked as shown. */
class CustomNumberPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : NumberPicker(context, attrs) {

    val text: String
        get() = displayedValues?.getOrNull(value - minValue) ?: value.toString()

    /** Draws [picker]'s selection lines in the light divider grey (the platform keeps them in a hidden field). */
    fun setNumberPickerDividerColor(picker: NumberPicker) {
        try {
            val divider = NumberPicker::class.java.getDeclaredField("mSelectionDivider")
            divider.isAccessible = true
            divider.set(picker, ColorDrawable(Color.parseColor("#E5E5E5")))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
