/*
 * Runs when a template item is chosen: it tags the template data with where it was picked, hands
 * it to the callback, saves a key to disk, closes the activity and then sends two analytics
 * events. The tag must be written before selectTemplate so the callback receives it.
 */
package com.eltator.ivwen.editor.template

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.foundation.enums.ArticleThemeSource
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct

class PerformAction(val controller: ThemeStoreController, val thisDoUpdate: MPView, val jsonViewData: JSONObject, val callback: TemplateCallback) : () -> Unit {
    override fun invoke() {
        performAction()
    }

    fun performAction() {
        val currentTemplateTab = controller.pages[controller.viewPager.currentItem]
        // Only the tab titled 我的 marks the data as a MineTheme source; any other tab counts as
        // ThemeStore.
        if (currentTemplateTab.title == "我的") {
            this@PerformAction.jsonViewData["data_theme_source"] = ArticleThemeSource.MineTheme.value()
        } else {
            this@PerformAction.jsonViewData["data_theme_source"] = ArticleThemeSource.ThemeStore.value()
        }

        callback.selectTemplate(this@PerformAction.jsonViewData)
        // Example: id 12 gives "template12-" followed by the values read for notice_beginning_at
        // and notice_ending_at, joined with no separator.
        callback.parentModel.saveInDisk("template" + this@PerformAction.jsonViewData.getString("id") + "-" + SafeJsonGetters.a(this@PerformAction.jsonViewData, "notice_beginning_at", true) + SafeJsonGetters.a(this@PerformAction.jsonViewData, "notice_ending_at", true))
        // finish() only asks the activity to close, so the binding and tracking below still run in
        // this call.
        this@PerformAction.thisDoUpdate.getActivity().finish()

        this@PerformAction.thisDoUpdate.bindView(R.id.editor_store_ui_grid_item_right_top, fun MPDraweeView.() {
            GrowthEventTracker.a().a("moban", "shop_moban_click", JSONObject().apply {
                // The event records red when the grid item's right-top view is visible and ord
                // otherwise.
                this["sign"] = if (visibility == View.VISIBLE) "red" else "ord"
                this["name"] = this@PerformAction.jsonViewData.getString("name")
                this["id"] = this@PerformAction.jsonViewData.getString("id")
                this["type"] = "article"
                // !! throws if getCurrentTemplate returns null at this point.
                this["tag"] = SafeJsonGetters.a(callback.getCurrentTemplate()!!, "name", true)
                this["is_vip"] = this@PerformAction.jsonViewData.getBooleanValue("is_vip")
            }.toJSONString())
        })

        UmengTracker.track("UM_Event_CreateProcessClick", mapOf(
                "UM_Key_ButtonName" to this@PerformAction.jsonViewData.getString("name"),
                "UM_Key_ButtonType" to "分类下模板",
                "UM_Key_ContentType" to "文章",
                "UM_Key_BindingPhone" to if (bct.a().y()) "是" else "否",
                "UM_Key_MouldID" to this@PerformAction.jsonViewData.getString("id"),
                "UM_Key_MusicID" to "",
                "UM_Key_SourcePage" to this@PerformAction.thisDoUpdate.getActivity().javaClass.simpleName,
                "UM_Key_CreateEntry" to callback.parentModel.editorArticleModel.createEntry))
    }
}
