/*
 * Reports an exposure event for every music row that is fully visible when the runnable runs.
 * Layout positions from the LinearLayoutManager index directly into the list model's items array.
 * For each such row it sends one event through GrowthEventTracker as a JSON string and one through
 * UmengTracker as a map. Nothing is sent when either visible bound is -1.
 */
package com.eltator.ivwen.video.album

import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mvvm2.ui.MPList
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct

class ReportVisibleMusicRunnable(
    private val list: MPList<JSONArray, JSONObject, ImagesVideoModel.MusicChooserModel.MusicAdapterModel>,
    private val manager: LinearLayoutManager,
) : Runnable {

    override fun run() {
        // These calls return -1 when no item is fully visible, for example before layout or when
        // the list is empty. The range is inclusive, so a first position of 2 and a last of 4
        // report rows 2, 3 and 4.
        if (manager.findFirstCompletelyVisibleItemPosition() > -1 && manager.findLastCompletelyVisibleItemPosition() > -1) {
            for (i in manager.findFirstCompletelyVisibleItemPosition()..manager.findLastCompletelyVisibleItemPosition()) {
                GrowthEventTracker.a().a(
                    "music_popup",
                    "music_show",
                    JSONObject().apply {
                        put("music_name", list.model.items.getJSONObject(i).getString("name"))
                        put("id", list.model.items.getJSONObject(i).getString("id"))
                        put("type", "photo")
                        // The tag comes from the category name, which is the same for every row
                        // reported in one pass.
                        put("tag", SafeJsonGetters.a(list.model.category, "name", true))
                        put("singer", SafeJsonGetters.a(list.model.items.getJSONObject(i), "singer", true))
                        put("url", SafeJsonGetters.a(list.model.items.getJSONObject(i), "url", true))
                        put("is_vip", list.model.items.getJSONObject(i).getBooleanValue("is_vip"))
                    }.toJSONString()
                )
                // The second event repeats the row's name and id under Umeng keys. UM_Key_MouldID
                // is always empty, and the source page is the simple class name of the list's
                // context.
                UmengTracker.track(
                    "UM_Event_CreateProcessExposure",
                    mapOf(
                        "UM_Key_ButtonName" to list.model.items.getJSONObject(i).getString("name"),
                        "UM_Key_ButtonType" to "分类下音乐",
                        "UM_Key_ContentType" to "影集",
                        "UM_Key_BindingPhone" to if (bct.a().y()) "是" else "否",
                        "UM_Key_MouldID" to "",
                        "UM_Key_MusicID" to list.model.items.getJSONObject(i).getString("id"),
                        "UM_Key_SourcePage" to list.context::class.java.simpleName,
                        "UM_Key_CreateEntry" to list.model.chooserModel.videoModel.createParams.getString("mainpage")
                    )
                )
            }

        }
    }

}
