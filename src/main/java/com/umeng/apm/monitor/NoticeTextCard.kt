package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/**
 * A notice card of the aggregated notice list (text style): its group id ([b]) and its data ([a]).
 */
class NoticeTextCard(@JvmField val b: Int, @JvmField val a: JSONObject)
