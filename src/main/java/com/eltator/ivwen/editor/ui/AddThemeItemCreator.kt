/*
 * Builds the list cell that clears the article theme: it inflates the add-item layout, and its
 * binder, rerun on each doUpdate, shows the selection marker when the bound theme's id matches the
 * parent model's selected theme. On click it tags the theme with the NoTheme source before handing
 * it to changeTheme.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.template.ThemeTemplateAdapterModel
import com.eltator.ivwen.foundation.enums.ArticleThemeSource
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPView

/**
 * Implements the function type so the object itself can serve as the item factory; invoke only
 * delegates to createItem.
 */
internal object AddThemeItemCreator: (MPList<JSONArray, JSONObject, ThemeTemplateAdapterModel>) -> MPView {
    override fun invoke(list: MPList<JSONArray, JSONObject, ThemeTemplateAdapterModel>): MPView {
        return createItem(list)
    }

    fun createItem(list: MPList<JSONArray, JSONObject, ThemeTemplateAdapterModel>):  MPView {
        return MPView(list.activity, R.layout.editor_article_preview_theme_ui_layout_item_add, Binder(list))
    }

    private class Binder(val list: MPList<JSONArray, JSONObject, ThemeTemplateAdapterModel>): (MPView) -> Unit {
        override fun invoke(view: MPView) {
            view.doUpdate { sender: Any, propertyName: String ->
                val theme = sender as JSONObject
                bindView(R.id.layout_theme_item_selected, fun View.() {
                    val selectedTheme = list.adapterModel.parentModel.selectedTheme
                    // With no selected theme the marker is GONE; otherwise it is shown only when
                    // the integer ids of the selection and this cell's theme are equal.
                    visibility = if (selectedTheme != null
                            && selectedTheme.getIntValue("id") == theme.getIntValue("id")) View.VISIBLE
                    else View.GONE
                })
                onClick(fun View.() {
                    // The source is set before changeTheme so the parent model receives the theme
                    // already tagged as NoTheme; the plain theme cell skips this step.
                    theme["data_theme_source"] = ArticleThemeSource.NoTheme.value()
                    list.adapterModel.parentModel.changeTheme(theme)
                })
            }
        }
    }
}
