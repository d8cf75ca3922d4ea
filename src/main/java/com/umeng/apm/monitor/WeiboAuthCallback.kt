package com.umeng.apm.monitor

import com.sina.weibo.sdk.auth.Oauth2AccessToken

/**
 * Result of a Weibo authorization: a(token) on success, a(code) on failure, a() when cancelled.
 * The base versions only log; subclasses call them first.
 */
open class WeiboAuthCallback {
    open fun a(mAccessToken: Oauth2AccessToken) {
        AppLog.c("weibo:auth", "authorized")
    }

    open fun a(code: Int) {
        AppLog.d("weibo:auth", "failed: $code")
    }

    open fun a() {
        AppLog.c("weibo:auth", "cancelled")
    }
}
