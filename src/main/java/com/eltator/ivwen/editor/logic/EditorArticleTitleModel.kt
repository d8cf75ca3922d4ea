package com.eltator.ivwen.editor.logic

import android.text.TextUtils
import android.view.ViewGroup
import com.eltator.ivwen.editor.ui.AbstractView

/**
 * The article's advanced title page (/edit/title): the title as it was handed over (plain text,
 * its style, and the rich title as HTML), the longest title allowed ([limit], counted as the page
 * counts: two per Chinese character) and what the rich editor sends back as the user types.
 */
class EditorArticleTitleModel : EditorAbstractViewModel() {

    @JvmField var title: String = ""
    @JvmField var titleStyle: String = ""
    @JvmField var richTitle: String = ""
    @JvmField var limit: Int = 50

    /** The editor page is loaded and reports its text. */
    var isReady = false
        private set

    /** The title was handed back to the editor; leaving without it drops a pending editor reload. */
    var isSaved = false

    /** Renders [view] into [container] for this model. */
    fun bindView(container: ViewGroup, view: AbstractView<EditorArticleTitleModel>, autoRendered: Boolean) {
        render(container, view, autoRendered)
    }

    /** Called once the handed-over values are set: the page loads. */
    fun initData() {
        a("edit:article:title:load")
    }

    fun getTitle(): String = title

    fun getTitleStyle(): String = titleStyle

    fun getRichTitle(): String = richTitle

    fun getMaxLength(): Int = limit

    /** A title is at most three lines. */
    fun getMaxLines(): Int = 3

    fun setReady(ready: Boolean) {
        isReady = ready
    }

    /**
     * The rich editor's current HTML: it becomes the rich title, and its text the plain title.
     * Once a title is handed back the page counts as saved.
     */
    fun updateTitle(html: String) {
        richTitle = html
        title = android.text.Html.fromHtml(html).toString().trim()
        isSaved = !TextUtils.isEmpty(title)
    }
}
