package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/** A notice card of the aggregated notice list (text with cover style): its group id ([b]) and its data ([a]). */
class NoticeTextWithCoverCard(@JvmField val b: Int, @JvmField val a: JSONObject)
