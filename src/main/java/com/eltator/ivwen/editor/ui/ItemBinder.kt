/*
 * Binds one theme-template row in the chooser list from its JSON item, and handles taps on that
 * row. Click handlers read the shared TemplateCallback model from `list` every time they run. A
 * custom template's corner icon opens a delete confirmation. Any other template's corner icon
 * toggles its favourite state through the controller. A tap on the row runs the gate checks first
 * and then calls doAction, which scrolls the list, tags the item with its source tab, selects it,
 * saves it and sends analytics events.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.template.TemplateCallback
import com.eltator.ivwen.foundation.enums.ArticleThemeSource
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mvvm2.ui.CommentPagerAdapter
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.meipianDialog.VipDialogs
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct

class ItemBinder(val list: MPList<*, *, *>, val controller: ThemeChooserController) : (MPView, Any, String) -> Unit {
    override fun invoke(view: MPView, sender: Any, propertyName: String) {
        // The cast throws ClassCastException if the bound data is not a fastjson JSONObject.
        val item = sender as JSONObject
        view.bind(R.id.layout_theme_item_img, ItemImageBinder(item))
        view.bind(R.id.layout_theme_item_right_top_img, ItemRightTopBinder)
        view.bind(R.id.layout_theme_item_bottom_img, ItemBottomImageBinder(item))
        view.bind(R.id.layout_theme_item_bottom_txt, ItemBottomTextBinder(item))
        view.withView(R.id.layout_theme_item_selected, { selected: View ->
            val tmpl = (list.getModel() as TemplateCallback).getPreviewModel().selectedTemplate
            // Templates are matched by id through getIntValue, which gives 0 when the key is
            // missing. So two templates that both lack an id also count as a match.
            selected.visibility = if (tmpl != null && tmpl.getIntValue("id") == item.getIntValue("id")) View.VISIBLE else View.GONE
        })
        view.bind(R.id.layout_theme_member_img, ItemMemberImageBinder(item))
        view.withView(R.id.layout_theme_item_fav, { favView: ImageView ->
            if (item.getBooleanValue("is_custom")) {
                // The getDrawable overload that takes a Theme needs API 21. Older devices use the
                // deprecated one-argument form.
                MPInflaterFactory.addTranslucentStateForImageView(favView, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.getActivity().resources.getDrawable(R.drawable.editor_icon_delete_template, view.getActivity().theme)
                } else {
                    view.getActivity().resources.getDrawable(R.drawable.editor_icon_delete_template)
                }, view.getActivity() as Context)
                favView.setOnClickListener {
                    // This uses JSONObject equality, which compares whole map contents. It is not
                    // the id comparison used for the selection marker.
                    if (item == (list.getModel() as TemplateCallback).getPreviewModel().selectedTemplate) {
                        ErrorToast.showToastMessage("不能删除正在使用的模版")
                    } else {
                        val dialog = MeipianDialog.DialogBuilder(view.getActivity() as Context)
                                .setTitle("确定删除该自定义模版吗？")
                                .addButtonWithColor("取消", favView.resources.getColor(R.color.color_s1), true, null)
                                .addButtonWithColor("删除", favView.resources.getColor(R.color.color_s8),
                                        true, DeleteTemplateConfirmListener(controller, item, view))
                        // The dialog is shown through the activity's framework FragmentManager.
                        // Deletion runs only from the second button's
                        // DeleteTemplateConfirmListener.
                        dialog.show3(view.getActivity().fragmentManager)
                                .showDialog()
                    }
                }
            } else {
                // getBooleanValue returns false when "is_fav" is absent, so such items show the
                // unselected icon.
                val favRes: Int = if (item.getBooleanValue("is_fav")) R.drawable.editor_icon_collection_selection else R.drawable.editor_icon_collection_unselection
                MPInflaterFactory.addTranslucentStateForImageView(favView, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    view.getActivity().resources.getDrawable(favRes, view.getActivity().theme) else view.getActivity().resources.getDrawable(favRes), view.getActivity() as Context)
                favView.setOnClickListener {
                    // The click handler captures this item. Its icon changes only when the row is
                    // bound again.
                    ThemeChooserController.callFav(controller, view.getActivity() as Activity, item, list.getModel() as TemplateCallback)
                }
            }
        })
        view.onClick { _: View ->
            val doAction = {
                list.bind(R.id.swipe_target, object : (RecyclerView) -> Unit {
                    override fun invoke(rv: RecyclerView) {
                        // indexOf relies on equals, so the item must still be the same content in
                        // the current template list.
                        val index = (list.getModel() as TemplateCallback).getTemplates().indexOf(item)
                        val lmgr = rv.layoutManager as LinearLayoutManager
                        if (index >= lmgr.findLastCompletelyVisibleItemPosition()) {
                            // Scrolling one past the item makes sure the tapped row ends up fully
                            // visible. For example, with index 7 and last fully visible position
                            // 7, the list scrolls to position 8.
                            rv.smoothScrollToPosition(index+1)
                        }
                    }
                })

                (list.getModel() as TemplateCallback).run {
                    // The music event fires only when the template has music with both "id" and
                    // "music_url", and no music with a nonzero id is currently set.
                    if (item.containsKey("music")
                            && item.getJSONObject("music").containsKey("id")
                            && item.getJSONObject("music").containsKey("music_url")) {
                        if (getPreviewModel().musicModel.currentMusic == null || getPreviewModel().musicModel.currentMusic!!.getIntValue("id") == 0) {
                            val ext1 = JSONObject().apply {
                                this["mainpage"] = getPreviewModel().editorArticleModel.createEntry
                                this["type"] = "article"
                            }
                            GrowthEventTracker.a().a("music_popup", "mbmr_click", ext1.toJSONString())
                        }
                    }

                }


                if ((controller.pages[controller.viewPager.currentItem] as CommentPagerAdapter.CommentTabItem<*>).title == "我的") {
                    // The source is written into the item before selectTemplate, so the selected
                    // template carries the tab it was picked from.
                    item.put("data_theme_source", ArticleThemeSource.MineTheme.value())
                } else {
                    item.put("data_theme_source", ArticleThemeSource.ArticlePreview.value())
                }
                (list.getModel() as TemplateCallback).selectTemplate(item)
                (list.getModel() as TemplateCallback).getPreviewModel().saveInDisk("template${item.getString("id")}-${SafeJsonGetters.a(item, "notice_beginning_at", true)}${SafeJsonGetters.a(item, "notice_ending_at", true)}")
                if (item.getString("id") == "0") {
                    // getString returns null when "id" is missing, and null takes the else branch.
                    GrowthEventTracker.a().a("moban", "no_moban_click")
                } else {
                    val ext1 = JSONObject().apply {
                        set("article_source_type", (list.getModel() as TemplateCallback).getPreviewModel().articleSourceType)
                        set("name", item.getString("name"))
                        set("id", item.getString("id"))
                        set("type", "article")
                        set("tag", SafeJsonGetters.a((list.getModel() as TemplateCallback).getCurrentTag(), "name", true))
                        set("is_vip", item.getBooleanValue("is_vip"))
                    }
                    GrowthEventTracker.a().a("moban", "moban_click", ext1.toJSONString())
                }
                val param = arrayOf(
                        "UM_Key_ButtonName" to item.getString("name"),
                        "UM_Key_ButtonType" to "分类下模板",
                        "UM_Key_ContentType" to "文章",
                        "UM_Key_BindingPhone" to if (bct.a().y()) "是" else "否",
                        "UM_Key_MouldID" to item.getString("id"),
                        "UM_Key_MusicID" to "",
                        "UM_Key_SourcePage" to view.getActivity().javaClass.simpleName,
                        "UM_Key_CreateEntry" to (list.getModel() as TemplateCallback).getPreviewModel().editorArticleModel.createEntry)
                UmengTracker.track("UM_Event_CreateProcessClick", param.toMap())
            }

            // For custom templates, the preview model reports this event. The tap then ends before
            // doAction, so nothing is selected or tracked.
            if (item.getBooleanValue("is_custom") && !bct.a().P()) {
                (list.getModel() as TemplateCallback).getPreviewModel().a("ArticlePreviewActivity:event:error:usertemplate", view.getActivity())
                return@onClick
            }
            // non-members see the trial dialog, the template is applied anyway
            if (item.getBooleanValue("is_vip") && !bct.a().P()) {
                VipDialogs.showMemberCenterLight(view.getActivity(), "vip_template", null, null, null, "试用")
            }
            // doAction was built as a closure so the gate checks above run first. None of its
            // steps execute until this call.
            doAction()
        }
    }
}
