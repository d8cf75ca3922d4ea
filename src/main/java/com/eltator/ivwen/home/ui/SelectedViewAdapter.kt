package com.eltator.ivwen.home.ui

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.logic.SelectedItemModel
import com.eltator.ivwen.home.logic.SelectedModel

/**
 * The rows of the editor-picked list ([HomeSelectedSubView]): the model's feedsAll, each article
 * a [SelectedArticleB5View] over its own [SelectedItemModel].
 */
class SelectedViewAdapter(
    private val activity: FragmentActivity,
    private val subView: HomeSelectedSubView,
    private val list: RecyclerView,
    private val model: SelectedModel
) : ArticleRowsAdapter(activity, { model.feedsAll }) {

    class SelectedItemHolder(itemView: View, val item: SelectedItemModel) : RecyclerView.ViewHolder(itemView)

    override fun createRow(parent: ViewGroup): RecyclerView.ViewHolder {
        val item = model.getFeedItemModel()
        item.data = JSONObject()
        return SelectedItemHolder(item.createView(parent, SelectedArticleB5View(activity), false)!!, item)
    }

    override fun bindRow(holder: RecyclerView.ViewHolder, data: JSONObject) {
        val item = (holder as SelectedItemHolder).item
        item.data = data
        item.load()
    }
}
