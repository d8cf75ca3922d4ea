/*
 * Sets a category page's state text from its music model. Once the model reports loaded, an empty
 * list means the category has no music, so the placeholder body is hidden. Before that, or with no
 * model, the placeholder stays visible with loading text.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.TextView
import com.eltator.ivwen.editor.logic.MusicModel
import com.eltator.ivwen.mvvm2.ui.MPView

internal class AddPageLoadingTextSetter(val parent: PropertyChangeHandler, val holder: MPView, val themeId: String): (TextView) -> Unit{
    override fun invoke(recyclerViewEmptyText: TextView) {
        val adapterModel = parent.parent.page.outer.model.adapterModels[themeId] as MusicModel.MusicAdapterModel?
        if (adapterModel != null && adapterModel.loaded){
            holder.findViewById<View>(com.eltator.ivwen.editor.R.id.layout_theme_body_holder)?.visibility = View.GONE
            recyclerViewEmptyText.text = "暂无音乐数据"
            // Both branches clear the click listener so a retry listener left by an earlier error
            // text stops firing.
            recyclerViewEmptyText.setOnClickListener(null)
        }else {
            holder.findViewById<View>(com.eltator.ivwen.editor.R.id.layout_theme_body_holder)?.visibility = View.VISIBLE
            recyclerViewEmptyText.text = "加载中"
            recyclerViewEmptyText.setOnClickListener(null)
        }
    }
}
