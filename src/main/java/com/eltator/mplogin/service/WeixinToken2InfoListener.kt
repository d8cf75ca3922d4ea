/*
 * Completes WeChat login for an AuthListener: the fetched WeixinInfo is serialized with fastjson
 * and passed unchanged to onAuthSuccess, while any failure reports 9008 instead of its own code.
 */
package com.eltator.mplogin.service

import com.alibaba.fastjson.JSON
import com.eltator.mplogin.bean.WeixinInfo

class WeixinToken2InfoListener(private val listener: LoginAuthService.AuthListener) : BaseRequest.OnRespListener<WeixinInfo> {
    override fun success(weixinInfo: WeixinInfo) {
        val json = JSON.toJSONString(weixinInfo)
        listener.onAuthSuccess(json)
    }

    override fun failed(errorCode: Int) {
        listener.onAuthError(9008)
    }
}
