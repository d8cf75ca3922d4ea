/*
 * Reports exposure events for each template row that is fully visible in a linearly laid-out list.
 * When the layout manager already has completely visible positions, the reporting is posted to the
 * UI thread. Otherwise the same work is stored in the controller's growthAction, which clears
 * itself after a run that finds visible rows. Each index measured on list's layout manager is used
 * to read updatedList's items, and every row yields two events: a JSON payload to
 * GrowthEventTracker and a keyed map to UmengTracker.
 */
package com.eltator.ivwen.editor.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.template.ThemeTemplateAdapterModel
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mvvm2.ui.MPList
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker

/**
 * controller holds the deferred growthAction, list supplies the layout manager, and updatedList
 * supplies the items, theme, parent model and activity.
 */
internal class VisibleItemExposureReporter(
        val controller: ThemeChooserController,
        val list: MPList<JSONArray, JSONObject, ThemeTemplateAdapterModel>,
        val updatedList: MPList<JSONArray, JSONObject, ThemeTemplateAdapterModel>
): (RecyclerView) -> Unit {
    override fun invoke(view: RecyclerView) {
        reportVisibleExposure(view)
    }

    fun reportVisibleExposure(view: RecyclerView) {
        // The cast throws ClassCastException if list's layout manager is not a
        // LinearLayoutManager.
        val linearLayoutManager: LinearLayoutManager = list.recyclerView.layoutManager as androidx.recyclerview.widget.LinearLayoutManager
        // Both finders return -1 (RecyclerView.NO_POSITION) when no child is fully shown, for
        // example before the first layout or with an empty adapter.
        if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() > -1 && linearLayoutManager.findLastCompletelyVisibleItemPosition() > -1) {
            updatedList.activity.runOnUiThread({
                // Checked again inside the posted block because the layout can change between
                // posting and running on the UI thread.
                if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() > -1 && linearLayoutManager.findLastCompletelyVisibleItemPosition() > -1) {
                    // The range is inclusive: with first 2 and last 4, rows 2, 3 and 4 are each
                    // reported.
                    for (i in linearLayoutManager.findFirstCompletelyVisibleItemPosition()..linearLayoutManager.findLastCompletelyVisibleItemPosition()) {
                        // name, id and is_vip come from the row; sign and type are fixed; tag is
                        // derived from the adapter model's theme.
                        GrowthEventTracker.a().a("moban", "moban_show", JSONObject().apply {
                            put("sign", "ord")
                            put("name", updatedList.adapterModel.items.getJSONObject(i).getString("name"))
                            put("id", updatedList.adapterModel.items.getJSONObject(i).getString("id"))
                            put("type", "article")
                            put("tag", SafeJsonGetters.a(updatedList.adapterModel.theme, "name", true))
                            // getBooleanValue yields false when is_vip is absent.
                            put("is_vip", updatedList.adapterModel.items.getJSONObject(i).getBooleanValue("is_vip"))
                        }.toJSONString())
                        // BindingPhone is read from AccountPrefs at each event, MusicID is always
                        // sent empty, and CreateEntry is the parent model's articleSourceType.
                        UmengTracker.track("UM_Event_CreateProcessExposure", mapOf(
                                Pair("UM_Key_ButtonName", updatedList.adapterModel.items.getJSONObject(i).getString("name")),
                                Pair("UM_Key_ButtonType", "分类下模板"),
                                Pair("UM_Key_ContentType", "文章"),
                                Pair("UM_Key_BindingPhone", if (AccountPrefs.getInstance().hasPhone()) "是" else "否"),
                                Pair("UM_Key_MouldID", updatedList.adapterModel.items.getJSONObject(i).getString("id")),
                                Pair("UM_Key_MusicID", ""),
                                Pair("UM_Key_SourcePage", updatedList.activity.javaClass.simpleName),
                                Pair("UM_Key_CreateEntry", updatedList.adapterModel.parentModel.articleSourceType)
                        ))
                    }
                }
            })
        } else {
            // Nothing is laid out yet: report once the list has items on screen
            controller.growthAction = {
                if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() > -1 && linearLayoutManager.findLastCompletelyVisibleItemPosition() > -1) {
                    // If the stored action runs while nothing is fully visible yet, it reports
                    // nothing and stays installed for a later call.
                    for (i in linearLayoutManager.findFirstCompletelyVisibleItemPosition()..linearLayoutManager.findLastCompletelyVisibleItemPosition()) {
                        // Same payload as the immediate path, but it is built on whichever thread
                        // invokes growthAction, since this path has no runOnUiThread.
                        GrowthEventTracker.a().a("moban", "moban_show", JSONObject().apply {
                            put("sign", "ord")
                            put("name", updatedList.adapterModel.items.getJSONObject(i).getString("name"))
                            put("id", updatedList.adapterModel.items.getJSONObject(i).getString("id"))
                            put("type", "article")
                            put("tag", SafeJsonGetters.a(updatedList.adapterModel.theme, "name", true))
                            put("is_vip", updatedList.adapterModel.items.getJSONObject(i).getBooleanValue("is_vip"))
                        }.toJSONString())
                        UmengTracker.track("UM_Event_CreateProcessExposure", mapOf(
                                Pair("UM_Key_ButtonName", updatedList.adapterModel.items.getJSONObject(i).getString("name")),
                                Pair("UM_Key_ButtonType", "分类下模板"),
                                Pair("UM_Key_ContentType", "文章"),
                                Pair("UM_Key_BindingPhone", if (AccountPrefs.getInstance().hasPhone()) "是" else "否"),
                                Pair("UM_Key_MouldID", updatedList.adapterModel.items.getJSONObject(i).getString("id")),
                                Pair("UM_Key_MusicID", ""),
                                Pair("UM_Key_SourcePage", updatedList.activity.javaClass.simpleName),
                                Pair("UM_Key_CreateEntry", updatedList.adapterModel.parentModel.articleSourceType)
                        ))
                    }
                    // Cleared only after a run that found visible rows, so the controller no
                    // longer holds the action once it has reported.
                    controller.growthAction = null
                }
            }
        }
    }
}
