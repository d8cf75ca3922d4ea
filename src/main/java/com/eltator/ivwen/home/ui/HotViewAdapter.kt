package com.eltator.ivwen.home.ui

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.logic.HotFeedViewModel
import com.eltator.ivwen.home.logic.HotItemModel

/**
 * The rows of the hot list ([HotView]): the model's feedsAll, each article a [HotArticleB5View]
 * over its own [HotItemModel] (the model's createFeedObserver).
 */
class HotViewAdapter(
    private val activity: FragmentActivity,
    private val hotView: HotView,
    private val list: RecyclerView,
    private val model: HotFeedViewModel
) : ArticleRowsAdapter(activity, { model.feedsAll }) {

    class HotItemHolder(itemView: View, val item: HotItemModel) : RecyclerView.ViewHolder(itemView)

    override fun createRow(parent: ViewGroup): RecyclerView.ViewHolder {
        val item = model.createFeedObserver()
        item.data = JSONObject()
        return HotItemHolder(item.createView(parent, HotArticleB5View(activity), false)!!, item)
    }

    override fun bindRow(holder: RecyclerView.ViewHolder, data: JSONObject) {
        val item = (holder as HotItemHolder).item
        item.data = data
        item.load()
    }
}
