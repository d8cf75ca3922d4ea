package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/** One topic (collection) card of the discover feed: its JSON, its place in the list and the label above it. */
data class CollectionFeedItem(val data: JSONObject, val position: Int, val label: String)
