/*
 * Reports music exposure for a category list whenever the user stops scrolling. When the scroll
 * state turns idle, it reads the completely visible range from the list's LinearLayoutManager and
 * sends two analytics events for each item in that range.
 */
package com.eltator.ivwen.video.album

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mvvm2.ui.MPList
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.getString

/**
 * The layout manager is read from the view given at construction, not from the recyclerView passed
 * to the callback.
 */
internal class MusicExposureListener(val list: MPList<JSONArray, JSONObject, ImagesVideoModel.MusicChooserModel.MusicAdapterModel>, val view: RecyclerView) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Report exposure of every completely visible music item once scrolling stops
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Assumes a LinearLayoutManager. Any other layout manager makes this cast throw.
            val lMan = view.layoutManager as LinearLayoutManager
            val firstVisibleItem = lMan.findFirstCompletelyVisibleItemPosition()
            val lastVisibleItem = lMan.findLastCompletelyVisibleItemPosition()
            // The start is clamped at 0. When nothing is completely visible, both ends are -1,
            // giving the range 0..-1, which runs no iterations.
            for(i in firstVisibleItem.coerceAtLeast(0)..lastVisibleItem) {
                // Each item's JSON object is looked up by adapter position in model.items, so
                // positions must match the item order.
                EventTracker.getInstance().trackViewClickExt1("music_popup", "music_show", JSONObject().apply {
                    this["music_name"] = list.model.items.getJSONObject(i).getString("name")
                    this["id"] = list.model.items.getJSONObject(i).getString("id")
                    this["type"] = "photo"
                    this["tag"] = list.model.category.getString("name", true)
                    this["singer"] = list.model.items.getJSONObject(i).getString("singer", true)
                    this["url"] = list.model.items.getJSONObject(i).getString("url", true)
                    this["is_vip"] = list.model.items.getJSONObject(i).getBooleanValue("is_vip")
                }.toJSONString())
                // This event reuses the item's name and id, adds the source activity's simple
                // class name, and takes the creation entry from createParams "mainpage".
                UmengTracker.track(
                    "UM_Event_CreateProcessExposure", mapOf(
                        "UM_Key_ButtonName" to list.model.items.getJSONObject(i).getString("name"),
                        "UM_Key_ButtonType" to "分类下音乐",
                        "UM_Key_ContentType" to "影集",
                        "UM_Key_BindingPhone" to if (AccountSpUtils.getInstance().hasMigratedStringG()) "是" else "否",
                        "UM_Key_MouldID" to "",
                        "UM_Key_MusicID" to list.model.items.getJSONObject(i).getString("id"),
                        "UM_Key_SourcePage" to list.activity.javaClass.simpleName,
                        "UM_Key_CreateEntry" to list.model.chooserModel.videoModel.createParams.getString("mainpage")
                    )
                )
            }
        }
    }
}
