package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker

/**
 * Tracking of the clicks on a feed card and of its video play: the card (or its pictures), its
 * topic or activity, its "read all", and how long and how far its video played.
 */
class FeedCardTracker private constructor() {
    companion object a {
        private fun content(card: JSONObject): MutableMap<String, Any> = mutableMapOf(
            "UM_Key_ContentID" to (card.getString("mask_id") ?: ""),
            "UM_Key_ContentType" to card.getIntValue("works_type")
        )

        /** A click on the card's content. */
        @JvmStatic
        fun a(card: JSONObject) {
            UmengTracker.track("UM_Event_ContentClick", content(card))
        }

        /** A click on the card's topic (collection) or activity, from the given feed (fragment type). */
        @JvmStatic
        fun a(card: JSONObject, fragmentType: String) {
            val topicId = card.getJSONObject("collection")?.getString("id") ?: ""
            UmengTracker.track("UM_Event_TopicClick", content(card).apply {
                put("UM_Key_TopicID", topicId)
                put("UM_Key_SourceLocation", fragmentType)
            })
        }

        /** A click on "read all" (the full text or the whole list of a card). */
        @JvmStatic
        fun b(card: JSONObject) {
            UmengTracker.track("UM_Event_ContentDetailExtend", content(card))
        }

        /** The video of a card played for [duration] seconds up to [progress] percent. */
        @JvmStatic
        fun a(card: JSONObject, duration: Float, progress: Int) {
            UmengTracker.track("UM_Event_FeedVideoPlay", content(card).apply {
                put("UM_Key_PlayDuration", duration)
                put("UM_Key_Rate", progress)
            })
        }
    }
}
