/*
 * Brings the selected music into view: when the parent model has a selection that is found in
 * items and lies outside the visible range, a scroll to it is posted.
 */
package com.eltator.ivwen.editor.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.logic.MusicModel.MusicAdapterModel
import com.eltator.ivwen.mvvm2.ui.MPList

class ScrollToPlayingHandler (private val list: MPList<JSONArray, JSONObject, MusicAdapterModel>) : Function1<RecyclerView, Unit> {
    override fun invoke(view: RecyclerView) {
        val model = list.adapterModel.parent
        val selected = model.selectedMusic ?: return
        val layoutManager = view.layoutManager as LinearLayoutManager
        val pos = list.adapterModel.items.indexOf(selected)
        // indexOf gives -1 when the selection is not in this list, and then nothing scrolls.
        if (pos != -1 && (pos < layoutManager.findFirstVisibleItemPosition() || pos > layoutManager.findLastVisibleItemPosition())) {
            // Posting defers the scroll until the view's queued work has run.
            view.post { view.scrollToPosition(pos) }
        }
    }
}
