package com.umeng.apm.monitor

/** A short-content card of the topic lists, [ShortContentItem], under its short name. */
typealias aum = ShortContentItem
