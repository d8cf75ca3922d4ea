/*
 * Builds the cell view for each template in a theme store grid, as a function object the grid
 * invokes to get an MPView. The view's doUpdate block binds one JSONObject item on each update.
 * Binder objects fill the cover, title, member icon and favourite action, while the corner badge
 * and selection marker are worked out inline from the item's JSON, the grid callback's parent
 * model and the current template. A tap first checks the item's custom and VIP flags, then passes
 * the item to PerformAction with the shared controller.
 */
package com.eltator.ivwen.editor.template

import android.os.Build
import android.view.View
import android.widget.ImageView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.foundation.enums.ArticleThemeSource
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mvvm2.ui.MPListGrid
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker

/**
 * 模板商店网格中每个模板条目的视图
 */

open class ThemeListAdapterFactory(private val controller: ThemeStoreController) : (MPListGrid<JSONArray, JSONObject, ThemeTemplateAdapterModel>) -> MPView{
    override fun invoke(grid: MPListGrid<JSONArray, JSONObject, ThemeTemplateAdapterModel>): MPView {
        return themeListAdapterFactory(grid)
    }

    /**
     * Open so subclasses can change the layout or bindings; invoke always delegates here.
     */
    open fun themeListAdapterFactory(grid: MPListGrid<JSONArray, JSONObject, ThemeTemplateAdapterModel>): MPView {
        return MPView(grid.activity, R.layout.editor_item_theme_store){
            // Each conditional view sets visibility in both branches, so no value carries over
            // from an earlier bind of the same view.
            doUpdate{value, _ ->
                val view = this
                val jsonViewData = value as JSONObject
                view.bindView(R.id.editor_store_ui_grid_item_cover, CoverBinder(view, jsonViewData))
                view.bindView<MPDraweeView>(R.id.editor_store_ui_grid_item_right_top){
                    val current = System.currentTimeMillis()
                    // Notice times are stored in seconds and scaled to milliseconds, e.g. a
                    // notice_beginning_at of 1700 becomes 1700000 ms. The badge shows only inside
                    // that window, and only when the key built from the id and both raw times is
                    // not found by isInDisk.
                    if ((current >= jsonViewData.getLongValue("notice_beginning_at") * 1000L
                                    && System.currentTimeMillis() <= jsonViewData.getLongValue("notice_ending_at") * 1000L
                                    && !grid.callback().parentModel.isInDisk("template" + jsonViewData.getString("id") + "-"
                                            + SafeJsonGetters.a(jsonViewData, "notice_beginning_at", true)
                                            + SafeJsonGetters.a(jsonViewData, "notice_ending_at", true)))){
                        visibility = View.VISIBLE
                    }else {
                        visibility = View.GONE
                    }
                    // The image URL comes from the parent model's data rather than the item, so
                    // every visible badge shows the same image.
                    setImageURI(SafeJsonGetters.a(grid.callback().parentModel.data, "template_bedge_url", true))
                }
                view.bindView(R.id.editor_store_ui_grid_item_item_title, TitleBinder(jsonViewData))
                view.bindView(R.id.layout_theme_member_img, MemberIconBinder(jsonViewData))
                view.bindView<View>(R.id.layout_theme_item_selected){
                    val current = grid.callback().getCurrentTemplate()
                    // fastjson's getIntValue yields 0 for a missing id, so the marker also shows
                    // when neither object has an id.
                    if(current != null && current.getIntValue("id") == jsonViewData.getIntValue("id")){
                        visibility = View.VISIBLE
                    }else{
                        visibility = View.GONE
                    }
                }
                view.bindView(R.id.layout_theme_item_fav, BindActionIcon(controller, view, jsonViewData, grid.callback()))
                view.onClick {
                    onClick(view, jsonViewData, grid)
                }
            }
        }

    }

    protected fun onClick(
        view: MPView,
        jsonViewData: JSONObject,
        grid: MPListGrid<JSONArray, JSONObject, ThemeTemplateAdapterModel>
    ) {
        // A custom template stops here when the account check fails, after reporting through the
        // parent model with the activity.
        if (jsonViewData.getBooleanValue("is_custom")) {
            val accountPrefs = AccountSpUtils.getInstance()
            if (!accountPrefs.P()) {
                grid.callback().parentModel.a("ArticlePreviewActivity:event:error:usertemplate", view.activity)
                return
            }
        }

        // Unlike the custom branch, this one reports but does not return, so PerformAction still
        // runs whatever P() gives.
        if (jsonViewData.getBooleanValue("is_vip")) {
            val accountPrefs = AccountSpUtils.getInstance()
            if (!accountPrefs.P()) {
                grid.callback().parentModel.a("ArticlePreviewActivity:event:error:viptemplate")
            }
        }

        // Reached on every tap except a custom template that fails the account check.
        PerformAction(controller, view, jsonViewData, grid.callback()).invoke()
    }
}
