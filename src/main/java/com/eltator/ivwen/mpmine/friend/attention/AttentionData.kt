package com.eltator.ivwen.mpmine.friend.attention

import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.ayd
import io.reactivex.Observable

/** Whom the signed-in user follows, searched on the server by name. */
class AttentionData(private val api: ayd) {

    /** The followed users whose name holds [keyword], page [page] (from 0). */
    fun search(keyword: String, page: Int): Observable<JSONObject> =
        api.searchAttention(mapOf("keyword" to keyword, "page" to page))
}
