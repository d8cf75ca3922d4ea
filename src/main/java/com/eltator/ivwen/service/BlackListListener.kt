/*
 * Callback for a request that ends either with a JSON result or with an integer error code.
 */
package com.eltator.ivwen.service

import com.alibaba.fastjson.JSONObject

interface BlackListListener {
    fun onSuccess(jsonObject: JSONObject)
    fun onFailed(errorCode: Int)
}
