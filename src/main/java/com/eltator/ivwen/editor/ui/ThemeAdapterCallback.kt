package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.template.ThemeTemplateAdapterModel
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.SafeJsonGetters

/**
 * Makes the page of one theme in the preview's theme panel: a horizontal list of the theme's
 * templates, each row bound by [ListBinder] (cover, name, member badge, star or delete; the
 * article's template is outlined; a tap makes the template the article's). The templates load when
 * the page is first made.
 */
class ThemeAdapterCallback(
    private val controller: ThemeChooserController,
    private val theme: JSONObject
) : () -> ViewController? {

    override fun invoke(): ViewController {
        val adapterModel = controller.model.generateAdapterModel(theme)
        val list = MPList<JSONArray, JSONObject, ThemeTemplateAdapterModel>(
            controller.getActivity(),
            adapterModel,
            listOf<MPList<JSONArray, JSONObject, ThemeTemplateAdapterModel>.() -> ViewController>({ templateItem(this) }),
            RecyclerView.HORIZONTAL
        ) {
            doUpdate { _, propertyName ->
                if (propertyName == "MPViewPager:event:page:track") bind(R.id.swipe_target, VisibleItemExposureReporter(controller, this, this))
            }
        }
        adapterModel.load()
        return list
    }

    private fun templateItem(list: MPList<JSONArray, JSONObject, ThemeTemplateAdapterModel>): ViewController =
        MPView(list.context, R.layout.editor_article_preview_theme_ui_layout_item, ListBinder(list, controller))
}
