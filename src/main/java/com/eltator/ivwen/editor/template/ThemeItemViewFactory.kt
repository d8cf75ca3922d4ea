/*
 * Builds the grid cell for one theme template and binds its parts to the template JSON passed as
 * the model sender. The cover, layout, title, member badge and action icon go to separate binder
 * classes. The notice badge and the selection mark are worked out inline from
 * list.callback().model(). A click on the cell checks custom and VIP templates against
 * AccountSpUtils before it runs ThemeItemDoAction.
 */
package com.eltator.ivwen.editor.template

import android.view.View
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPListGrid
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.meipianDialog.VipDialogs
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.SafeJsonGetters

class ThemeItemViewFactory(private val outer: ThemeListFactory) {

    fun createItemView(list: MPListGrid<JSONArray, JSONObject, ThemeTemplateAdapterModel>): MPView {
        return MPView(list.context, R.layout.editor_item_theme_store) { itemView ->
            itemView.bindModel({ sender: Any, propertyName: String ->
                val item = sender as JSONObject
                itemView.bindView(R.id.editor_store_ui_grid_item_cover, CoverImageBinder(itemView, item))
                itemView.bindView(R.id.editor_store_ui_grid_item_cover_no, ItemLayoutBinder(itemView, item))
                itemView.bindView(R.id.editor_store_ui_grid_item_right_top, { cover: MPDraweeView ->
                    val checkTime = System.currentTimeMillis().let {
                            it >= item.getLongValue("notice_beginning_at") * 1000
                                    && System.currentTimeMillis() <= item.getLongValue("notice_ending_at") * 1000
                                    && !list.callback().model().hasShownNotice("template" + item.getString("id") + "-" + SafeJsonGetters.a(item, "notice_beginning_at", true) + SafeJsonGetters.a(item, "notice_ending_at", true))
                        }
                    cover.visibility = if (checkTime) View.VISIBLE else View.GONE
                    // The notice image URI is set even when the badge is hidden.
                    cover.setImageURI(list.callback().model().noticeUri())
                })
                itemView.bindView(R.id.editor_store_ui_grid_item_item_title, TemplateNameBinder(item))
                itemView.bindView(R.id.layout_theme_member_img, VipVisibilityBinder(item))
                itemView.bindView(R.id.layout_theme_item_selected, { selected: View ->
                    val selectedTemplate = list.callback().model().currentTemplate()
                    selected.visibility = if (selectedTemplate != null &&
                        selectedTemplate.getIntValue("id") == item.getIntValue("id")) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                })
                itemView.bindView(R.id.layout_theme_item_fav, ActionIconBinder(this, itemView, item))
                itemView.bindRootClick(after@{
                    val doAction = ThemeItemDoAction(this)
                    // For a custom template, when P() is false it only reports an error event and
                    // returns, so the action never runs.
                    if (item.getBooleanValue("is_custom")) {
                        val instance = AccountSpUtils.getInstance()
                        if (!instance.P()) {
                            list.callback().model().reportEvent("ArticlePreviewActivity" + ":event:error:" + "usertemplate", itemView.context)
                            return@after
                        }
                    }
                    // For a VIP template, when P() is false the member-center dialog opens; this
                    // branch does not return, so the action below still runs.
                    if (item.getBooleanValue("is_vip")) {
                        val instance = AccountSpUtils.getInstance()
                        if (!instance.P()) {
                            VipDialogs.showMemberCenterLight(
                                itemView.context,
                                "vip_template",
                                null,
                                null,
                                null,
                                "试用"
                            )
                        }
                    }
                    doAction.invoke()
                })
            })
        }
    }
}
