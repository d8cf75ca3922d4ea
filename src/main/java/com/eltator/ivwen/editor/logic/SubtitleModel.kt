package com.eltator.ivwen.editor.logic

import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.ui.AbstractView
import com.eltator.ivwen.router.MPActivityResult

/**
 * The subtitle editor (/edit/subtitle): the subtitle as the caller sent it (text, style, align, colour, size), the
 * styles to choose from, and the caller's route handler that gets the edited subtitle back.
 */
class SubtitleModel : AbstractViewModel() {
    var subtitleStyleId = 0
    var text = ""
    var subtitleAlign = ""
    var subtitleColor = ""
    var subtitleFontSize = ""
    var articleSourceType = ""
    var requestCode = 0
    var routeHandler: MPActivityResult? = null
    private val styles = SubtitleDownloadModel()
    private var items: List<JSONObject> = emptyList()
    private var position = 0

    fun bindView(container: ViewGroup, view: AbstractView<SubtitleModel>, autoRendered: Boolean) {
        render(container, view, autoRendered)
    }

    /** Reads the styles, the caller's one selected. */
    fun initView() {
        items = styles.getSubtitleList(subtitleStyleId)
        position = styles.selectPosition
        a("editor:subtitle:load:success")
    }

    /** The keyboard opens once the screen has the focus. */
    fun setWindowFocus(hasFocus: Boolean) {
        if (hasFocus) a("editor:subtitle:keyboard:show")
    }

    fun getItems() = items
    fun getTemplateId() = subtitleStyleId
    fun setTemplateId(id: Int) {
        subtitleStyleId = id
    }
    fun setPosition(position: Int) {
        this.position = position
    }
    @JvmName("text") fun getText() = text
    fun getAlign() = subtitleAlign
    fun setAlign(align: String) {
        subtitleAlign = align
    }
    fun getColor() = subtitleColor
    fun setColor(color: String) {
        subtitleColor = color
    }
    fun getFontSize() = subtitleFontSize
    fun setFontSize(size: String) {
        subtitleFontSize = size
    }
    fun getPageName() = articleSourceType
    @JvmName("routeHandler") fun getRouteHandler() = routeHandler
    fun getRouteCode() = requestCode
}
