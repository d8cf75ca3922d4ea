package com.umeng.apm.monitor

/** A topic card of the topic lists, [CollectionFeedItem] (data, index, source), under its short name. */
typealias auf = CollectionFeedItem
