package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/**
 * An article row of the search results, with the keyword to highlight; a(true) hides the space above the first one.
 */
class ArticleSearchHit(val data: JSONObject, val keyword: String?) {
    var hideTopPlaceholder = false

    fun a(hide: Boolean) {
        hideTopPlaceholder = hide
    }
}
