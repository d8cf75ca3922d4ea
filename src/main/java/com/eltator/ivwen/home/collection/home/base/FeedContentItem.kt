package com.eltator.ivwen.home.collection.home.base

import com.alibaba.fastjson.JSONObject

/**
 * A content card of the topic feeds (a short content or an article): the card's JSON and the
 * module it is shown in (for the exposure reports).
 */
open class FeedContentItem(val jsonObject: JSONObject, val moduleId: String = "") {
    /** [jsonObject] under the name the card binders read it by. */
    fun a(): JSONObject = jsonObject
}
