package com.eltator.ivwen.editor.template

/**
 * One line of the template search's suggestions: the [keyword] to search, the line's text with
 * the typed part highlighted ([keywordHighlight], simple HTML) and whether it is the "搜一搜" line
 * that searches the typed text itself ([selected]).
 */
class SuggestKeyBean(val keyword: String?, val keywordHighlight: String?, val selected: Boolean) {
    /** The word searched when the line is tapped. */
    val word: String get() = keyword ?: ""

    /** The text the line shows. */
    val displayText: String? get() = keywordHighlight

    /** The first line, which searches the typed text. */
    val isTitle: Boolean get() = selected
}
