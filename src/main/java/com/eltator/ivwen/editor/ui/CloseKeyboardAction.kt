/*
 * Clears focus from the custom amount input and hides the soft keyboard when it runs. The first
 * child of a ViewPager2 is its internal RecyclerView, so the action asks that list's layout
 * manager for the page at adapter position 1 and looks for v_money_input inside it. If that page
 * is not laid out or has no such field, nothing happens.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mptools.KeyboardUtils

class CloseKeyboardAction(private val owner: EditorSettingView, private val vContent: ViewPager2) : Function0<Unit> {
    override fun invoke() {
        try {
            var inputTemp: EditText? = null
            (vContent.getChildAt(0) as RecyclerView).apply {
                val view = layoutManager?.findViewByPosition(1)
                if (view?.findViewById<EditText>(R.id.v_money_input) != null) {
                    view.let { v ->
                        v.findViewById<EditText>(R.id.v_money_input)?.let {
                            inputTemp = it
                        }
                    }
                }
            }
            inputTemp?.let {
                it.clearFocus()
                KeyboardUtils.hideKeyboardForView(owner.getActivity() as Activity, it)
            }
        } catch (e: Exception) {
            // Any failure is only printed, so the action does nothing and the caller never sees an
            // error.
            e.printStackTrace()
        }
    }
}
