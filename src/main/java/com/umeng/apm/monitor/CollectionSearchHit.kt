package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/**
 * A topic (collection) row of the search results, with the keyword to highlight.
 */
class CollectionSearchHit(val data: JSONObject, val keyword: String?)
