/*
 * WeChat counterpart of the Weibo bind callback: after each super call, a string code goes to
 * LoginAuthService.weixinToken2Info, an int code becomes onAuthError(9008), and the no-argument a
 * becomes onAuthCancel.
 */
package com.eltator.mplogin.service

import com.umeng.apm.monitor.WechatAuthCallback

class WxAuthBindListener(private val listener: LoginAuthService.AuthListener) : WechatAuthCallback {
    override fun a(code: String) {
        super.a(code)
        LoginAuthService.weixinToken2Info(code, listener)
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
