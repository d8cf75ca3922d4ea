/*
 * Keeps the confirm button and the soft keyboard in step with the page shown in the amount pager.
 * Page 0 is treated as the preset list, and any other position as the custom input page found at
 * adapter position 1. The CloseKeyboardAction it receives is the one used to dismiss the keyboard
 * when the user returns to presets.
 */
package com.eltator.ivwen.editor.ui

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mptools.KeyboardUtils

class MoneyPageChangeListener(
    private val owner: EditorSettingView,
    private val confirmButton: TextView,
    private val closeKeyboardAction: CloseKeyboardAction,
    private val pager: ViewPager2
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // On the preset page, confirm depends only on whether a preset is selected, and the
        // keyboard from the input page is closed.
        if (position == 0) {
            confirmButton.isEnabled = owner.hasSelectMoney()
            closeKeyboardAction()
        } else {
            try {
                (pager.getChildAt(0) as RecyclerView).apply {
                    // findViewByPosition returns null when position 1 is not laid out, and then no
                    // focus or keyboard is requested.
                    val view = layoutManager?.findViewByPosition(1)
                    view?.findViewById<EditText>(R.id.v_money_input)?.let {
                        it.requestFocus()
                        KeyboardUtils.showKeyboard(owner.getActivity() as Context, it)
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            try {
                // 金额换算为分，需在 10 到 20000 之间
                val temp = (owner.inputMoneyText.toFloat() * 100).toInt()
                // The text is cut to whole cents by toInt: "8.5" gives 850 and enables confirm,
                // "0.05" gives 5 and "250" gives 25000, which both disable it.
                confirmButton.isEnabled = temp >= 10 && temp <= 20000
            } catch (ex: Exception) {
                // Empty or non-numeric text makes toFloat throw, which leaves confirm disabled.
                confirmButton.isEnabled = false
            }
        }
    }
}
