package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/**
 * Told how a QQ sign-in ends: a() cancelled, a(code) failed, a(json) signed in with the user's
 * openId, token and profile. Each callback does nothing here; listeners override what they need.
 */
open class QqAuthCallback {
    open fun a() {}

    open fun a(code: Int) {}

    open fun a(json: JSONObject) {}
}
