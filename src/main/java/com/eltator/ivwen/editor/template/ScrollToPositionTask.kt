/*
 * Scrolls the list's RecyclerView to the position in a shared Ref.IntRef, which is read when run
 * executes, not when the task is built.
 */
package com.eltator.ivwen.editor.template

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPListGrid
import kotlin.jvm.internal.Ref

class ScrollToPositionTask(
    private val list: MPListGrid<JSONArray, JSONObject, ThemeTemplateAdapterModel>,
    private val position: Ref.IntRef
) : Runnable {

    override fun run() {
        list.recyclerView.scrollToPosition(position.element)
    }
}
