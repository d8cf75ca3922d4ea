/*
 * Builds a regular theme cell: it inflates the theme item layout, and its binder, rerun on each
 * doUpdate, shows the selected marker for the theme whose id matches the parent model's selection.
 * A click on the cell forwards that theme to changeTheme.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.template.ThemeTemplateAdapterModel
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPView

/**
 * Unlike the add-item creator this is a class, so each use needs an instance; invoke only
 * delegates to createItem.
 */
internal class ThemeListItemCreator: (MPList<JSONArray, JSONObject, ThemeTemplateAdapterModel>) -> MPView {
    override fun invoke(list: MPList<JSONArray, JSONObject, ThemeTemplateAdapterModel>): MPView {
        return createItem(list)
    }

    fun createItem(list: MPList<JSONArray, JSONObject, ThemeTemplateAdapterModel>):  MPView {
        return MPView(list.activity, R.layout.editor_article_preview_theme_ui_layout_item, Binder(list))
    }

    private class Binder(val list: MPList<JSONArray, JSONObject, ThemeTemplateAdapterModel>): (MPView) -> Unit {
        override fun invoke(view: MPView) {
            view.doUpdate { sender: Any, propertyName: String ->
                val theme = sender as JSONObject
                bindView(R.id.layout_theme_item_selected, fun View.() {
                    val selectedTheme = list.adapterModel.parentModel.selectedTheme
                    visibility = if (selectedTheme != null
                            && selectedTheme.getIntValue("id") == theme.getIntValue("id")) View.VISIBLE
                    else View.GONE
                })
                onClick(fun View.() {
                    // The JSONObject is passed as it is, without the data_theme_source tag that
                    // the add-item cell sets.
                    list.adapterModel.parentModel.changeTheme(theme)
                })
            }
        }
    }
}
