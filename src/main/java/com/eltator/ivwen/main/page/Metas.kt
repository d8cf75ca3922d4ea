package com.eltator.ivwen.main.page

import com.alibaba.fastjson.JSONArray

/**
 * The charge page's lists of member benefits (vip_options: the articles shown beside the price).
 * No list comes with the app, so each one is empty and the page shows the price alone.
 */
object Metas {
    fun getJSONArray(key: String): JSONArray = JSONArray()
}
