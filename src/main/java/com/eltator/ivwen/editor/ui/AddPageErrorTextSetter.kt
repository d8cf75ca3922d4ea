/*
 * Shows a category's failed-load text with a coloured "tap to retry" part, and turns the text view
 * into the retry button, which holds this setter to reach the theme id.
 */
package com.eltator.ivwen.editor.ui

import android.text.Html
import android.widget.TextView

internal class AddPageErrorTextSetter(val parent: PropertyChangeHandler, val themeId: String): (TextView) -> Unit{
    override fun invoke(errorText: TextView) {
        errorText.text = Html.fromHtml("加载失败，<font color='#2f92ff'>点击重试</font>")
        errorText.setOnClickListener(AddPageErrorRetryListener(this))
    }
}
