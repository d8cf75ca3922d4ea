package com.eltator.ivwen.editor.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

/**
 * Follows the read-only title view (shown for a rich title): the view, which opens the title page
 * when tapped, is described by its title, or by its hint while it has none.
 */
class ViewTextWatcher(private val textView: TextView) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        textView.contentDescription = if (s.isNullOrEmpty()) textView.hint else s.toString()
    }
}
