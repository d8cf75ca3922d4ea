/*
 * Authorizes with an access token and reports through the callback's onSuccess, or onFailure with
 * an integer flag.
 */
package com.umeng.apm.monitor

interface MPLiveAuthorizeService {
    /**
     * 第三方授权
     */
    fun authorize(bdAccessToken: String, callback: IMPLiveAuthorizeServiceCallback)
    interface IMPLiveAuthorizeServiceCallback{
        fun onSuccess()
        fun onFailure(flag:Int)
    }
}
