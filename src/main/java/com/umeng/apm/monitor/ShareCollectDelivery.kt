package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/** Hands a click on the collection (topic) that a feed card shares to the tracking. */
object ShareCollectDelivery {
    @JvmStatic
    fun share(card: JSONObject) = ShareLinkDelivery.trackShare(card, "collection")
}
