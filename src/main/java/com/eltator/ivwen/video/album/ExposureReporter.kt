/*
 * A Runnable that reports every template row the LinearLayoutManager currently shows in full. For
 * each such row it sends one "moban_show" growth event and one Umeng exposure event. The row data
 * comes from the templates() array of mData.list.model, the tag comes from category(), and the
 * entry value comes from parent().parent().createParams. The visible range is read from the
 * current layout when run() is called, so the result depends on when the Runnable is posted.
 */
package com.eltator.ivwen.video.album

import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker

// Reports an exposure event for every completely visible template item.
class ExposureReporter constructor(
        private val mData: ExposureListOwner,
        private val mLayoutManager: LinearLayoutManager
) : Runnable {

    override fun run() {
        // Both finders return -1 when no item is fully visible, and in that case nothing is
        // reported.
        if (mLayoutManager.findFirstCompletelyVisibleItemPosition() > -1 && mLayoutManager.findLastCompletelyVisibleItemPosition() > -1) {
            // The range is inclusive, so first 2 and last 4 report positions 2, 3 and 4. Each
            // adapter position is used directly as an index into templates().
            for (index in mLayoutManager.findFirstCompletelyVisibleItemPosition()..mLayoutManager.findLastCompletelyVisibleItemPosition()) {
                val eventTracker = GrowthEventTracker.a()
                val ext = JSONObject()
                ext.put("sign", "ord")
                ext.put("name", mData.list.model.templates().getJSONObject(index).getString("name"))
                ext.put("id", mData.list.model.templates().getJSONObject(index).getString("id"))
                ext.put("type", "photo")
                ext.put("tag", SafeJsonGetters.a(mData.list.model.category(), "name", true))
                ext.put("is_vip", mData.list.model.templates().getJSONObject(index).getBooleanValue("is_vip"))
                // The event category is "moban" and the action is "moban_show", with ext sent as a
                // JSON string.
                eventTracker.a("moban", "moban_show", ext.toJSONString())
                // The Umeng event repeats the row's name and id. The result of AccountSpUtils y()
                // is mapped to one of two fixed strings, and the source page is the simple class
                // name of the list's context.
                UmengTracker.track(
                        "UM_Event_CreateProcessExposure",
                        mapOf(
                                "UM_Key_ButtonName" to mData.list.model.templates().getJSONObject(index).getString("name"),
                                "UM_Key_ButtonType" to "分类下模板",
                                "UM_Key_ContentType" to "影集",
                                "UM_Key_BindingPhone" to if (AccountSpUtils.getInstance()
                                                .y()
                                ) "是" else "否",
                                "UM_Key_MouldID" to mData.list.model.templates().getJSONObject(index).getString("id"),
                                "UM_Key_MusicID" to "",
                                "UM_Key_SourcePage" to mData.list.context.javaClass.simpleName,
                                "UM_Key_CreateEntry" to mData.list.model.parent().parent().createParams.getString("mainpage")
                        )
                )
            }
        }
    }

}
