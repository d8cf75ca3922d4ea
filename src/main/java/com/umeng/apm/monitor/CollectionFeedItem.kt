package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/** One topic (collection) card of the discover feed: its JSON, its place in the list and the label above it. */
data class CollectionFeedItem(val data: JSONObject, val position: Int, val label: String) {
    /** Reported as seen already. */
    var exposed = false

    /** The card's place among all the cards of its list, which picks its cover's placeholder colour. */
    var colorIndex = position

    /** Places the card after [offset] cards loaded before its page. */
    fun distributeColor(offset: Int) {
        colorIndex = offset + position
    }
}
