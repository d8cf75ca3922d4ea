package com.umeng.apm.monitor

/**
 * Result of a WeChat sign-in: the authorization code, an error code (1002 not installed, 1006 ...)
 * or a cancel.
 */
interface WxLoginListener {
    fun onSuccess(code: String)
    fun onError(errorCode: Int)
    fun onCancel()
}
