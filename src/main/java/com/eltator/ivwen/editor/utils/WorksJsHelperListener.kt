package com.eltator.ivwen.editor.utils

import com.alibaba.fastjson.JSONObject

/** Hears what [WorksJsHelper] did to a work card of the page ([data] is the card). */
interface WorksJsHelperListener {
    fun onFollow(send: Boolean, data: JSONObject)
    fun onUnfollow(send: Boolean, data: JSONObject)
    fun onDelete(data: JSONObject)
    fun onComment(data: JSONObject)
    fun onShare(data: JSONObject)
    fun onPraise(send: Boolean, data: JSONObject)
    fun onPraiseResult(send: Boolean, data: JSONObject)
}
