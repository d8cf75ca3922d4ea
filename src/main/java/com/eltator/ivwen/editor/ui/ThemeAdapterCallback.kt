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
import com.umeng.apm.monitor.atx

/**
 * Makes the page of one theme in the preview's theme panel: a horizontal list of the theme's
 * templates (cover and name; the article's template is outlined). A tap makes the template the
 * article's. The templates load when the page is first made.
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
        )
        adapterModel.load()
        return list
    }

    private fun templateItem(list: MPList<JSONArray, JSONObject, ThemeTemplateAdapterModel>): ViewController =
        MPView(list.context, R.layout.editor_article_preview_theme_ui_layout_item) {
            doUpdate { sender, _ ->
                val template = sender as? JSONObject ?: return@doUpdate
                bindView<MPDraweeView>(R.id.layout_theme_item_img) {
                    setImageURI(atx.a(template, "cover_img", true))
                }
                bindView<TextView>(R.id.layout_theme_item_bottom_txt) {
                    text = atx.a(template, "name", true)
                }
                bindView<View>(R.id.layout_theme_item_selected) {
                    val selected = list.adapterModel.getCurrentTemplate()
                    visibility = if (selected != null && selected.getIntValue("id") == template.getIntValue("id")) View.VISIBLE else View.GONE
                }
                onClick {
                    list.adapterModel.selectTemplate(template)
                }
            }
        }
}
