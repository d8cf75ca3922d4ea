package com.eltator.ivwen.mplive.ui

import com.alibaba.fastjson.JSONObject

/** The hot music list of the anchors' music screen, paged by the id of the last item loaded. */
interface LiveMusicListApiService {
    /** Answers the page after [lastId] (its "data" list), or null when the request fails. */
    fun getHotMusicList(lastId: Int, callback: (JSONObject?) -> Unit)
}
