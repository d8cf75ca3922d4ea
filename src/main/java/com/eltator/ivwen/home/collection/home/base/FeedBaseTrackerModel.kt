package com.eltator.ivwen.home.collection.home.base

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.logic.BaseFeedAdapterModel
import com.eltator.ivwen.home.logic.BaseFeedModel
import com.umeng.apm.monitor.HomeService
import com.umeng.apm.monitor.Observable
import com.umeng.apm.monitor.GrowthEventTracker

/**
 * The topic tab's card lists (followed topics, short content): [items] holds the rows, cards among
 * them. The card actions (praise, favourite, follow, share, dislike) are [BaseFeedModel]'s, on the
 * cards' data; their changes reach the list as "feed:list:resetItem" (index),
 * "feed:list:resetItems" (indices) and "feed:list:removeItem" (index).
 */
open class FeedBaseTrackerModel : BaseFeedModel() {

    val items: MutableList<Any> = ArrayList()

    /** The page's name in the reports. */
    var className = ""

    /** The cards reported as shown since the page was last left. */
    val selectedItems = HashSet<JSONObject>()

    private var visible = false

    override val homeService: HomeService
        get() = MPApplication.instance().appComponent().api().a(HomeService::class.java)

    override val adapterModel: BaseFeedAdapterModel = object : BaseFeedAdapterModel() {}

    private val adapterListener = Observable.OnPropertyChangedListener { sender, propertyName ->
        when (propertyName) {
            "MPDataList:event:item:update" -> (sender as? JSONObject)?.let { notifyItemChanged(it) }
            "MPDataList:event:refresh" -> notifyItemsChanged(items.indices.toList())
        }
    }

    init {
        adapterModel.addOnPropertyChangedListener(adapterListener)
    }

    fun setVisible(isVisible: Boolean) {
        visible = isVisible
    }

    fun isVisibleToUser() = visible

    private fun indexOf(jsonViewData: JSONObject) = items.indexOfFirst { dataOf(it) === jsonViewData }

    private fun dataOf(item: Any?): JSONObject? = (item as? FeedContentItem)?.jsonObject

    fun notifyItemChanged(jsonViewData: JSONObject) {
        val index = indexOf(jsonViewData)
        if (index >= 0) a("feed:list:resetItem", index)
    }

    fun notifyItemsChanged(indexes: List<Int>) {
        a("feed:list:resetItems", ArrayList(indexes))
    }

    fun removeItem(jsonViewData: JSONObject) {
        val index = indexOf(jsonViewData)
        if (index >= 0) {
            items.removeAt(index)
            a("feed:list:removeItem", index)
        }
    }

    /** Follows or unfollows the card's author on every card of that author. */
    override fun doFollow(jsonViewData: JSONObject, sourceMap: Map<String, String>?) {
        adapterModel.items.clear()
        items.mapNotNullTo(adapterModel.items) { dataOf(it) }
        super.doFollow(jsonViewData, sourceMap)
    }

    override fun doUnlike(jsonData: JSONObject?, jsonViewData: JSONObject) {
        removeItem(jsonViewData)
        super.doUnlike(jsonData, jsonViewData)
    }

    /** Reports a card as not fitting its topic, or as not to be featured. */
    fun reportContent(params: JSONObject) {
        homeService.reportContent(params).safeSubscribe(ActionHandler(this))
    }

    /** Reports the cards shown whenever [list] stops scrolling. */
    fun bindList(list: RecyclerView) {
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) bindList(recyclerView, 0, items)
            }
        })
    }

    /** Reports, once each while the page is shown, the cards of [rows] from [start] now on screen. */
    fun bindList(list: RecyclerView, start: Int, rows: List<Any>) {
        if (!visible) return
        val layoutManager = list.layoutManager as? LinearLayoutManager ?: return
        val first = maxOf(layoutManager.findFirstVisibleItemPosition(), start)
        val last = minOf(layoutManager.findLastVisibleItemPosition(), rows.size - 1)
        for (i in first..last) {
            val data = dataOf(rows.getOrNull(i)) ?: continue
            if (!selectedItems.add(data)) continue
            GrowthEventTracker.a().a("delivery_card", "show", JSONObject().apply {
                put("mask_id", data.getString("mask_id"))
                put("works_type", data.getIntValue("works_type"))
                put("path", getPath(data))
                put("page", className)
            }.toJSONString())
        }
    }
}
