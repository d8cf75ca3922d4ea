/*
 * Adapts Weibo authorization callbacks to an AuthListener after each super call: a token goes to
 * LoginAuthService.weiboId2Info with the same listener, an int code becomes onAuthError(9008), and
 * the no-argument a becomes onAuthCancel.
 */
package com.eltator.mplogin.service

import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.umeng.apm.monitor.WeiboAuthCallback

class WbAuthBindListener(private val listener: LoginAuthService.AuthListener) : WeiboAuthCallback() {
    override fun a(mAccessToken: Oauth2AccessToken) {
        super.a(mAccessToken)
        LoginAuthService.weiboId2Info(mAccessToken, listener)
    }

    override fun a(code: Int) {
        super.a(code)
        listener.onAuthError(9008)
    }

    override fun a() {
        super.a()
        listener.onAuthCancel()
    }
}
