/*
 * Reports an exposure event for each template fully visible in the theme grid, and runs as a
 * Runnable. For each position from the first to the last completely visible item, it reads that
 * template from outer.list's callback. It then builds a fastjson payload for GrowthEventTracker
 * and a key map for UmengTracker.track, so every visible item yields two events.
 */
package com.eltator.ivwen.editor.template

import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker

class ExposureReporter(
    private val outer: ThemeListBinder,
    private val manager: GridLayoutManager
) : Runnable {

    override fun run() {
        // Each finder returns -1 when no item is completely visible, as on an empty list or before
        // layout, and then nothing is reported.
        if (manager.findFirstCompletelyVisibleItemPosition() > -1 && manager.findLastCompletelyVisibleItemPosition() > -1) {
            val firstVisible = manager.findFirstCompletelyVisibleItemPosition()
            val lastVisible = manager.findLastCompletelyVisibleItemPosition()
            // Positions index straight into getTemplates(), so adapter position i must be template
            // i; a first of 2 and a last of 5 send four pairs of events.
            for (i in firstVisible..lastVisible) {
                val tracker = GrowthEventTracker.a()
                val params = JSONObject()
                params["sign"] = "ord"
                params["name"] = outer.list.callback().getTemplates().getJSONObject(i).getString("name")
                params["id"] = outer.list.callback().getTemplates().getJSONObject(i).getString("id")
                params["type"] = "article"
                val selectedTemplate = outer.list.callback().getCurrentTag()
                // The tag is the shown theme's, so it is the same for every item in one pass.
                params["tag"] = SafeJsonGetters.a(selectedTemplate, "name", true)
                params["is_vip"] = outer.list.callback().getTemplates().getJSONObject(i).getBooleanValue("is_vip")
                tracker.a("moban", "shop_moban_show", params.toJSONString())
                UmengTracker.track("UM_Event_CreateProcessExposure", mapOf(
                        "UM_Key_ButtonName" to outer.list.callback().getTemplates().getJSONObject(i).getString("name"),
                        "UM_Key_ButtonType" to "分类下模板",
                        "UM_Key_ContentType" to "文章",
                        "UM_Key_BindingPhone" to if (AccountPrefs.getInstance().hasPhone()) "是" else "否",
                        "UM_Key_MouldID" to outer.list.callback().getTemplates().getJSONObject(i).getString("id"),
                        "UM_Key_MusicID" to "",
                        "UM_Key_SourcePage" to outer.list.activity.javaClass.simpleName,
                        "UM_Key_CreateEntry" to outer.list.callback().parentModel.articleSourceType
                ))
            }
            return
        }
    }
}
