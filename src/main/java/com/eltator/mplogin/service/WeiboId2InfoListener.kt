/*
 * Completes Weibo login for an AuthListener: the fetched WeiboInfo gets the OAuth token's string
 * set as accessToken, is serialized with fastjson and passed to onAuthSuccess, while any failure
 * reports 9008 regardless of its own code.
 */
package com.eltator.mplogin.service

import com.alibaba.fastjson.JSON
import com.eltator.mplogin.bean.WeiboInfo
import com.sina.weibo.sdk.auth.Oauth2AccessToken

class WeiboId2InfoListener(private val token: Oauth2AccessToken, private val listener: LoginAuthService.AuthListener) : BaseRequest.OnRespListener<WeiboInfo> {
    override fun success(weiboInfo: WeiboInfo) {
        weiboInfo.accessToken = token.token
        val json = JSON.toJSONString(weiboInfo)
        listener.onAuthSuccess(json)
    }

    override fun failed(errorCode: Int) {
        listener.onAuthError(9008)
    }
}
