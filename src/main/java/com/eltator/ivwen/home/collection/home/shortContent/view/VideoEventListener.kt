/*
 * Callbacks for clicks on feed videos and for app state changes.
 */
package com.eltator.ivwen.home.collection.home.shortContent.view

import com.alibaba.fastjson.JSONObject

interface VideoEventListener {
    fun videoClickOnAppDestroy(feedData: JSONObject)
    fun videoClickOnAppState(type: String)
    fun videoClick(feeData: JSONObject)
}
