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
import com.umeng.apm.monitor.atx
import com.umeng.apm.monitor.aud

/**
 * 模板商店网格中每个模板条目的视图
 */

open class ThemeListAdapterFactory(private val controller: ThemeStoreController) : (MPListGrid<JSONArray, JSONObject, ThemeTemplateAdapterModel>) -> MPView{
    /**
     * invoke delegates to an open method, so subclasses can replace how the item view is built.
     */
    override fun invoke(grid: MPListGrid<JSONArray, JSONObject, ThemeTemplateAdapterModel>): MPView {
        return themeListAdapterFactory(grid)
    }

    open fun themeListAdapterFactory(grid: MPListGrid<JSONArray, JSONObject, ThemeTemplateAdapterModel>): MPView {
        return MPView(grid.activity, R.layout.editor_item_theme_store){
            doUpdate{value, _ ->
                val view = this
                val jsonViewData = value as JSONObject
                view.bindView(R.id.editor_store_ui_grid_item_cover, CoverBinder(view, jsonViewData))
                view.bindView<MPDraweeView>(R.id.editor_store_ui_grid_item_right_top){
                    val current = System.currentTimeMillis()
                    // Notice times are in seconds and are scaled to milliseconds for the
                    // comparison. The badge shows only inside that window and only until the key
                    // is recorded. The key is built exactly as in the trackEvent call in onClick,
                    // so the two must stay in step.
                    if ((current >= jsonViewData.getLongValue("notice_beginning_at") * 1000L
                                    && System.currentTimeMillis() <= jsonViewData.getLongValue("notice_ending_at") * 1000L
                                    && !grid.callback().parentModel.isInDisk("template" + jsonViewData.getString("id") + "-"
                                            + atx.a(jsonViewData, "notice_beginning_at", true)
                                            + atx.a(jsonViewData, "notice_ending_at", true)))){
                        visibility = View.VISIBLE
                    }else {
                        visibility = View.GONE
                    }
                    setImageURI(atx.a(grid.callback().parentModel.data, "template_bedge_url", true))
                }
                view.bindView(R.id.editor_store_ui_grid_item_item_title, TitleBinder(jsonViewData))
                view.bindView(R.id.layout_theme_member_img, MemberIconBinder(jsonViewData))
                view.bindView<View>(R.id.layout_theme_item_selected){
                    val current = grid.callback().getCurrentTemplate()
                    // With no current template the selection marker stays hidden. Templates are
                    // matched by id only.
                    if(current != null && current.getIntValue("id") == jsonViewData.getIntValue("id")){
                        visibility = View.VISIBLE
                    }else{
                        visibility = View.GONE
                    }
                }
                view.bindView<ImageView>(R.id.layout_theme_item_fav){
                    val id = jsonViewData.getIntValue("id")
                    // An id of 0 hides the favourite/delete button entirely.
                    visibility = if(id == 0) View.GONE else View.VISIBLE

                    // Custom templates get a delete action, while all others get a favourite
                    // toggle that reflects is_fav.
                    if(jsonViewData.getBooleanValue("is_custom")){
                        // The theme-aware getDrawable overload needs API 21, so older devices use
                        // the untyped one.
                        val drawable =  if (Build.VERSION.SDK_INT >= 21)  view.activity.resources.getDrawable(R.drawable.editor_icon_delete_template, view.activity.theme)
                        else view.activity.resources.getDrawable(R.drawable.editor_icon_delete_template)
                        MPInflaterFactory.addTranslucentStateForImageView(this, drawable, view.activity)

                        setOnClickListener(DeleteClickListener(controller, view, jsonViewData, this, grid.callback()))
                    }else {
                        val drawable =  if (Build.VERSION.SDK_INT >= 21) view.activity.resources.getDrawable(if(jsonViewData.getBooleanValue("is_fav")) R.drawable.editor_icon_collection_selection else R.drawable.editor_icon_collection_unselection, view.activity.theme)
                        else view.activity.resources.getDrawable(if(jsonViewData.getBooleanValue("is_fav")) R.drawable.editor_icon_collection_selection else R.drawable.editor_icon_collection_unselection)
                        MPInflaterFactory.addTranslucentStateForImageView(this, drawable, view.activity)

                        setOnClickListener(FavClickListener(controller, view, jsonViewData, grid.callback()))
                    }
                }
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
        // A custom template is only selectable when P() holds. Otherwise the error is reported and
        // the click stops here, with nothing selected and the activity left open.
        if (jsonViewData.getBooleanValue("is_custom")) {
            val accountPrefs = AccountSpUtils.getInstance()
            if (!accountPrefs.P()) {
                grid.callback().parentModel.a("ArticlePreviewActivity:event:error:usertemplate", view.activity)
                return
            }
        }

        // A VIP template without P() is only tracked. Selection still goes ahead.
        if (jsonViewData.getBooleanValue("is_vip")) {
            val accountPrefs = AccountSpUtils.getInstance()
            if (!accountPrefs.P()) {
                grid.callback().parentModel.a("ArticlePreviewActivity:event:error:viptemplate")
            }
        }

        // The source depends on the literal tab title "我的" of the current pager page. Renaming
        // that tab silently files every pick as a store theme.
        if (controller.pages[controller.viewPager.currentItem].title == "我的"){
            jsonViewData["data_theme_source"] = ArticleThemeSource.MineTheme.value()
        }else {
            jsonViewData["data_theme_source"] = ArticleThemeSource.ThemeStore.value()
        }
        grid.callback().selectTemplate(jsonViewData)
        grid.callback().parentModel.saveInDisk("template" + jsonViewData.getString("id") + "-"
                + atx.a(jsonViewData, "notice_beginning_at", true)
                + atx.a(jsonViewData, "notice_ending_at", true))

        view.activity.finish()

        // The badge's visibility from the last bind decides "sign". "red" means the notice badge
        // was showing when tapped.
        view.bindView<MPDraweeView>(R.id.editor_store_ui_grid_item_right_top){
            //上报运营埋点
            val eventTracker = aud.a()
            val json = JSONObject()
            json["sign"] = if(visibility == View.VISIBLE) "red" else "ord"
            json["name"] = jsonViewData.getString("name")
            json["id"] = jsonViewData.getString("id")
            json["type"] = "article"
            // "tag" is read from the selected template after selectTemplate has run above.
            json["tag"] = atx.a(grid.callback().getCurrentTemplate()!!, "name", true)
            json["is_vip"] = jsonViewData.getBooleanValue("is_vip")
            eventTracker.a("moban", "shop_moban_click", json.toJSONString())
        }

        val accountPrefs = AccountSpUtils.getInstance()
        //友盟统计，
        UmengTracker.track("UM_Event_CreateProcessClick", mapOf(
                "UM_Key_ButtonName" to jsonViewData.getString("name"),
                "UM_Key_ButtonType" to "分类下模板",
                "UM_Key_ContentType" to "文章",
                "UM_Key_BindingPhone" to if (accountPrefs.y()) "是" else "否",
                "UM_Key_MouldID" to jsonViewData.getString("id"),
                "UM_Key_MusicID" to "",
                "UM_Key_SourcePage" to view.activity.javaClass.simpleName
        ,"UM_Key_CreateEntry" to grid.callback().parentModel.editorArticleModel.createEntry
        ))
    }
}
