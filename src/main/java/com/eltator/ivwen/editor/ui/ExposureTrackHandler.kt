/*
 * Reports exposure of the music items that are fully visible in the list's RecyclerView, recording
 * each item with GrowthEventTracker and UmengTracker. If items are fully visible when the handler
 * is invoked, reporting runs on the UI thread right away. Otherwise the same reporting is stored
 * as the controller's growthAction to run later. That deferred action clears growthAction only
 * after it has reported something. Item fields come from the adapter model's items array by
 * position, and the category tag comes from its musicClass.
 */
package com.eltator.ivwen.editor.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.logic.MusicModel.MusicAdapterModel
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mvvm2.ui.MPList
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct

class ExposureTrackHandler(private val parent: AddPageEventHandler, private val list: MPList<JSONArray, JSONObject, MusicAdapterModel>) : Function1<RecyclerView, Unit> {
    override fun invoke(rv: RecyclerView) {
        // The cast assumes a LinearLayoutManager or a subclass of it; any other layout manager
        // throws ClassCastException.
        val lm = parent.list.recyclerView.layoutManager as LinearLayoutManager

        // -1 means no item is completely visible, for example before the first layout or when the
        // list is empty.
        if (lm.findFirstCompletelyVisibleItemPosition() > -1 && lm.findLastCompletelyVisibleItemPosition() > -1) {
            list.activity.runOnUiThread {
                // Checked again because the layout can change before the posted block runs, so
                // positions are read fresh here.
                if (lm.findFirstCompletelyVisibleItemPosition() > -1 && lm.findLastCompletelyVisibleItemPosition() > -1) {
                    val first = lm.findFirstCompletelyVisibleItemPosition()
                    val last = lm.findLastCompletelyVisibleItemPosition()
                    // The range is inclusive and positions index items directly: first 2 and last
                    // 5 report items 2, 3, 4 and 5, which is four of each event.
                    for (i in first..last) {
                        // The payload is a JSON string. Singer, url and tag go through
                        // SafeJsonGetters, while name and id are read directly, and fastjson's
                        // getBooleanValue gives false for is_vip when it is absent.
                        GrowthEventTracker.a().a("music_popup", "music_show", JSONObject().apply {
                            this["music_name"] = list.adapterModel.items.getJSONObject(i).getString("name")
                            this["id"] = list.adapterModel.items.getJSONObject(i).getString("id")
                            this["type"] = "article"
                            this["tag"] = SafeJsonGetters.a(list.adapterModel.musicClass, "name", true)
                            this["singer"] = SafeJsonGetters.a(list.adapterModel.items.getJSONObject(i), "singer", true)
                            this["url"] = SafeJsonGetters.a(list.adapterModel.items.getJSONObject(i), "url", true)
                            this["is_vip"] = list.adapterModel.items.getJSONObject(i).getBooleanValue("is_vip")
                        }.toJSONString())
                        // Per-item Umeng exposure event; the source page is the activity's simple
                        // class name and the creation entry comes from the parent's
                        // editorArticleModel.
                        UmengTracker.track("UM_Event_CreateProcessExposure", mapOf(
                                "UM_Key_ButtonName" to list.adapterModel.items.getJSONObject(i).getString("name"),
                                "UM_Key_ButtonType" to "分类下音乐",
                                "UM_Key_ContentType" to "文章",
                                "UM_Key_BindingPhone" to if (bct.a().y()) "是" else "否",
                                "UM_Key_MouldID" to "",
                                "UM_Key_MusicID" to list.adapterModel.items.getJSONObject(i).getString("id"),
                                "UM_Key_SourcePage" to list.activity.javaClass.simpleName,
                                "UM_Key_CreateEntry" to list.adapterModel.parent.editorArticleModel.createEntry
                        ))
                    }
                }
            }
        } else {
            // No fully visible items yet: hand the exposure report to the controller, which clears it once reported
            parent.controller.growthAction = {
                val first = lm.findFirstCompletelyVisibleItemPosition()
                val last = lm.findLastCompletelyVisibleItemPosition()

                if (first > -1 && last > -1) {
                    // Same reporting as the immediate branch, run whenever growthAction is
                    // invoked.
                    for (i in first..last) {
                        GrowthEventTracker.a().a("music_popup", "music_show", JSONObject().apply {
                            this["music_name"] = list.adapterModel.items.getJSONObject(i).getString("name")
                            this["id"] = list.adapterModel.items.getJSONObject(i).getString("id")
                            this["type"] = "article"
                            this["tag"] = SafeJsonGetters.a(list.adapterModel.musicClass, "name", true)
                            this["singer"] = SafeJsonGetters.a(list.adapterModel.items.getJSONObject(i), "singer", true)
                            this["url"] = SafeJsonGetters.a(list.adapterModel.items.getJSONObject(i), "url", true)
                            this["is_vip"] = list.adapterModel.items.getJSONObject(i).getBooleanValue("is_vip")
                        }.toJSONString())
                        UmengTracker.track("UM_Event_CreateProcessExposure", mapOf(
                                "UM_Key_ButtonName" to list.adapterModel.items.getJSONObject(i).getString("name"),
                                "UM_Key_ButtonType" to "分类下音乐",
                                "UM_Key_ContentType" to "文章",
                                "UM_Key_BindingPhone" to if (bct.a().y()) "是" else "否",
                                "UM_Key_MouldID" to "",
                                "UM_Key_MusicID" to list.adapterModel.items.getJSONObject(i).getString("id"),
                                "UM_Key_SourcePage" to list.activity.javaClass.simpleName,
                                "UM_Key_CreateEntry" to list.adapterModel.parent.editorArticleModel.createEntry
                        ))
                    }
                    // A run with nothing fully visible leaves growthAction set for a later
                    // invocation.
                    parent.controller.growthAction = null
                }
            }
        }
    }

}
