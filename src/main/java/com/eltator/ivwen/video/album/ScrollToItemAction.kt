package com.eltator.ivwen.video.album

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.video.R

/**
 * Scrolls the list one item further when the given item is at or beyond the last completely visible position.
 */
fun ScrollToItemAction(
    list: MPList<JSONArray, JSONObject, ImagesVideoModel.MusicChooserModel.MusicAdapterModel>,
    jsonViewData: JSONObject
) {
    list.onViewById<RecyclerView>(R.id.swipe_target) {
        var index = list.model.items.indexOf(jsonViewData)
        val manager = layoutManager as LinearLayoutManager
        // With 10 items and position 4 the last fully visible, an item at 4 or later scrolls to
        // its index + 1. Once position 9 is fully visible, nothing scrolls.
        if (index >= manager.findLastCompletelyVisibleItemPosition()
            && list.model.items.size - 1 > manager.findLastCompletelyVisibleItemPosition()) {
            index++
            smoothScrollToPosition(index)
        }
    }
}
