/*
 * Builds the row view for the template chooser list. When invoked with an MPList, it returns an
 * MPView inflated from the item layout, and that view's doUpdate block binds the image, text,
 * corner badge, selection mark, download icon, download button and progress circle from the row's
 * JSON. A click logs growth and Umeng click events and then takes one of three paths: it ignores
 * the current template, applies a template whose file already exists, or starts a download. The
 * grandparent model's applying flag, together with the action passed to
 * TemplateChooserController.setAction, links an apply click to the later update callback.
 */
package com.eltator.ivwen.video.album

import android.view.View
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.video.R
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import java.io.File

/**
 * Implements the function type so an instance can be passed wherever a row-view factory lambda is
 * expected. outer is kept so that setAction and ItemClickHandler can reach the enclosing
 * controller.
 */
class TemplateItemViewFactory constructor(
        val outer: TemplateChooserController.AlbumListFactory
) : (MPList<JSONArray, JSONObject, ImagesVideoModel.TemplateChooserModel.TemplateAdapterModel>) -> MPView {

    override fun invoke(p1: MPList<JSONArray, JSONObject, ImagesVideoModel.TemplateChooserModel.TemplateAdapterModel>): MPView {
        return createItemView(p1)
    }

    private fun createItemView(list: MPList<JSONArray, JSONObject, ImagesVideoModel.TemplateChooserModel.TemplateAdapterModel>) : MPView {
        return MPView(
            list.context,
            R.layout.images_video_preview_template_ui_layout_item
        ) {
            // doUpdate runs with the bound row's JSON as sender, so every binding below is
            // recomputed for whichever row the view now shows. The cast throws if sender is not a
            // JSONObject.
            this.doUpdate { sender, _ ->
                val jsonViewData = sender as JSONObject
                // The grandparent model derives the local file path from the row. Whether that
                // file exists decides between applying and downloading on click.
                val file = File(list.model.parent().parent().templateFilePath(jsonViewData))
                bind(R.id.layout_theme_item_img, ItemImageBinder(jsonViewData))
                bind(R.id.layout_theme_item_txt, ItemTextBinder(jsonViewData))
                bind(
                    R.id.layout_theme_item_right_top_img,
                    RightTopImageBinder
                )
                // The selection mark is visible only on the row that equals currentTemplate(); all
                // other rows are GONE.
                bind<View>(R.id.layout_theme_item_selected) {
                    visibility =
                        if (list.model.parent().parent().currentTemplate() == jsonViewData) View.VISIBLE else View.GONE
                }
                bind(
                    R.id.layout_theme_item_right_bottom_iv,
                    DownloadIconClickHandler(jsonViewData, file)
                )
                bind(
                    R.id.layout_theme_item_download,
                    DownloadClickHandler(jsonViewData)
                )
                bind(
                    R.id.layout_theme_item_right_bottom_pb_circle,
                    ProgressCircleBinder(jsonViewData)
                )
                // Both analytics events are sent before the early-return checks below, so clicks
                // on the current template or during an apply are still logged.
                onClick {
                    val eventTracker = GrowthEventTracker.a()
                    val ext = JSONObject()
                    val articleSourceType = JSONObject()
                    articleSourceType.put("ext1", "cz")
                    articleSourceType.put("mainpage", list.model.parent().parent().entryParams().get("mainpage"))
                    ext.put("article_source_type", articleSourceType)
                    ext.put("sign", "ord")
                    ext.put("name", jsonViewData.getString("name"))
                    ext.put("id", jsonViewData.getIntValue("id"))
                    ext.put("type", "photo")
                    ext.put("tag", SafeJsonGetters.a(list.model.category(), "name", true))
                    ext.put("is_vip", jsonViewData.getBooleanValue("is_vip"))
                    eventTracker.a("moban","moban_click",ext.toJSONString())
                    UmengTracker.track(
                            "UM_Event_CreateProcessClick",
                            mapOf(
                                    "UM_Key_ButtonName" to jsonViewData.getString("name"),
                                    "UM_Key_ButtonType" to "分类下模板",
                                    "UM_Key_ContentType" to "影集",
                                    "UM_Key_BindingPhone" to if (AccountSpUtils.getInstance()
                                                    .y()
                                    ) "是" else "否",
                                    "UM_Key_MouldID" to jsonViewData.getString("id"),
                                    "UM_Key_MusicID" to "",
                                    "UM_Key_SourcePage" to this@doUpdate.context.javaClass.simpleName,
                                    "UM_Key_CreateEntry" to list.model.parent().parent().entryParams().getString("mainpage")
                            )
                    )
                    // Clicking the template that is already current does nothing after logging.
                    if (jsonViewData == list.model.parent().parent().currentTemplate()) {
                        return@onClick
                    }
                    // Template file already present: apply it; otherwise start the download
                    if (file.exists()) {
                        // While a template is being applied, further clicks on downloaded rows are
                        // ignored.
                        if (list.model.parent().parent().isApplyingTemplate()) {
                            return@onClick
                        }
                        // The flag is raised and the controller action is set before
                        // selectTemplate runs, so the update callback is already in place when the
                        // selection is made.
                        list.model.parent().parent().setApplyingTemplate(true)
                        TemplateChooserController.setAction(outer.outer, UpdateCallback(ItemClickHandler(this@TemplateItemViewFactory, jsonViewData)))
                        list.model.selectTemplate(jsonViewData, true)
                        return@onClick
                    }
                    // The file is missing, so the swipe target is rebound with a handler for this
                    // row before the download starts.
                    list.bind(
                            R.id.swipe_target,
                            SwipeTargetHandler(
                                    ItemClickHandler(this@TemplateItemViewFactory, jsonViewData)
                            )
                    )
                    // The row switches to its downloading state, with the icon hidden and the
                    // progress circle shown, before downloadTemplate is called, so progress is
                    // visible at once.
                    this@doUpdate.bind(
                            R.id.layout_theme_item_download,
                            DownloadViewAction
                    )
                    this@doUpdate.bind<View>(R.id.layout_theme_item_right_bottom_iv) {
                        visibility = View.GONE
                    }
                    this@doUpdate.bind<View>(R.id.layout_theme_item_right_bottom_pb_circle) {
                        visibility = View.VISIBLE
                    }
                    // The download is given the row and the same target file whose absence led to
                    // this path.
                    list.model.downloadTemplate(jsonViewData, file)
                }
            }
        }
    }

}
