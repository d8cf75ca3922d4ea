/*
 * Maps QQ authorization callbacks onto AuthListener, calling each super method first. The
 * no-argument override reports onAuthCancel, and the Int override replaces the incoming code with
 * 9008. The JSONObject override passes the object on as a JSON string.
 */
package com.eltator.mplogin.service

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.QqAuthCallback

internal class QqAuthBindListener(private val listener: LoginAuthService.AuthListener) :
    QqAuthCallback() {
    // login cancelled
    override fun a() {
        super.a()
        listener.onAuthCancel()
    }

    // login failed
    override fun a(code: Int) {
        super.a(code)
        listener.onAuthError(9008)
    }

    // login succeeded
    override fun a(json: JSONObject) {
        super.a(json)
        val authInfo = JSON.toJSONString(json)
        listener.onAuthSuccess(authInfo)
    }
}
