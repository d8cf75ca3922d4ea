package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/** Content statistics under a short name: a_5.a(work) reports a click on a work (see UmengTrackUtil). */
class ContentClickTracker {
    object a_5 {
        @JvmStatic
        @JvmOverloads
        fun a(work: JSONObject, pageTag: String = "") = UmengTrackUtil.trackContentClick(work, pageTag)
    }
}
