/*
 * Reports exposure each time scrolling settles into the idle state, passing the list's own
 * RecyclerView and current items to trackUmengDataOf. Dragging and settling states trigger
 * nothing, so a fling is reported only once it stops.
 */
package com.eltator.ivwen.home.ui.othercard

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.mvvm2.ui.MPList

class FocusOnNoticeScrollListener(private val model: FocusOnNoticeController,
                                  private val list: MPList<JSONArray, JSONObject, HomeDiscoverTabModel.HomeFollowingModel.LiveAdapterModel>
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            model.trackUmengDataOf(list.recyclerView, list.adapterModel.items)
        }
    }
}
