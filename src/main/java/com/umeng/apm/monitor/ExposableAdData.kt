package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/**
 * A row of the search lists whose showing is reported (the found rows and the ad): [isExposed] once it was, so it is
 * reported once.
 */
open class ExposableAdData {
    var isExposed = false
}

/** An article found by a search ([ArticleSearchHit]), its mask_id the id the statistics report; the first hides the space above it. */
class ArticleResult(val data: JSONObject, val keyword: String?, val hideTopPlaceholder: Boolean) : ExposableAdData() {
    val contentId: String = data.getString("mask_id").orEmpty()
}

/** A user found by a search ([UserSearchHit]). */
class UserResult(val data: JSONObject, val keyword: String?) : ExposableAdData() {
    val id: String = data.getString("user_id").orEmpty()
}

/** A topic found by a search ([CollectionSearchHit]). */
class CollectionResult(val data: JSONObject, val keyword: String?) : ExposableAdData() {
    val contentId: String = data.getString("id").orEmpty()
}
