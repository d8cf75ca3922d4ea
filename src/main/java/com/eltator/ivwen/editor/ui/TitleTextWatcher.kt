package com.eltator.ivwen.editor.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Follows the editor's title field: each change becomes the article's title, and the article is
 * marked for saving.
 */
class TitleTextWatcher(private val editText: EditText, private val view: ArticleEditorView) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val title = s?.toString() ?: ""
        val model = view.model
        if (title == (model.article.title ?: "")) return
        model.article.title = title
        model.markEdited(true)
    }
}
