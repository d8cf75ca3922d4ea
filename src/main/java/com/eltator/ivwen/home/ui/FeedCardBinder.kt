package com.eltator.ivwen.home.ui

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.mpui.mpwidgets.ExposureTrace
import com.eltator.mpui.mpwidgets.OnExposureListener
import com.umeng.apm.monitor.GrowthEventTracker

/**
 * Wires a feed list to its videos: as the list scrolls, the video card that comes fully into view
 * starts playing and the one that leaves stops (FeedVideoScrollListener). [hasExtraItem] says that
 * the list has one row above the cards.
 */
object FeedCardBinder {
    @JvmStatic
    fun bind(recyclerView: RecyclerView, items: JSONArray, hasExtraItem: Boolean = false) {
        recyclerView.addOnScrollListener(FeedVideoScrollListener(recyclerView, hasExtraItem, items))
    }
}

/**
 * With [trackExposure], tells the tracker of each card of this feed list the first time it is
 * wholly on screen while [isShown] holds: under [source], with the page ([pageName], [title]) and
 * the card's mask_id and works_type. [feedContext], [multiTypeDelegate], [inList] and
 * [showVipExclusive] say how the list's cards were built; the report doesn't read them.
 */
fun MPDataList<*, *, *>.bind(
    isShown: () -> Boolean,
    feedContext: Any?,
    pageName: String,
    source: String,
    multiTypeDelegate: Boolean,
    inList: Boolean,
    showVipExclusive: Boolean,
    trackExposure: Boolean = false,
    title: String = ""
) {
    if (!trackExposure) return
    ExposureTrace.bind(recyclerView, object : OnExposureListener {
        override fun onExposure(position: Int) {
            val card = adapterModel.items.getOrNull(position) as? JSONObject ?: return
            if (isShown()) {
                GrowthEventTracker.a().a(source, "show", JSONObject().fluentPut("page", pageName).fluentPut("title", title)
                    .fluentPut("mask_id", card.getString("mask_id")).fluentPut("works_type", card.getIntValue("works_type")).toJSONString())
            }
        }

        override fun onVisibleRange(first: Int, last: Int) {
        }
    })
}
