package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker

/** Hands the clicks on a feed card (and on its shared link) to the tracking. */
object ShareLinkDelivery {
    /** A click on the card's content or pictures. */
    @JvmStatic
    fun deliver(card: JSONObject) = FeedCardTracker.a(card)

    /** The card's text was expanded to read it all. */
    @JvmStatic
    fun sendMessage(card: JSONObject) = FeedCardTracker.b(card)

    /** A click on the link that the card shares. */
    @JvmStatic
    fun share(card: JSONObject) = trackShare(card, "link")

    internal fun trackShare(card: JSONObject, what: String) {
        UmengTracker.track("UM_Event_ContentShare", mapOf(
            "UM_Key_ContentID" to (card.getString("mask_id") ?: ""),
            "UM_Key_ContentType" to card.getIntValue("works_type"),
            "UM_Key_ShareType" to what
        ))
    }
}
