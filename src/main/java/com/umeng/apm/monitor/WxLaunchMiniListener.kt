package com.umeng.apm.monitor

/**
 * Result of opening a WeChat mini program: its extra message on success, an error code otherwise.
 */
interface WxLaunchMiniListener {
    fun onSuccess(extraData: String)
    fun onError(errorCode: Int)
}
