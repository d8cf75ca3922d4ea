/*
 * Callback for a request that ends either with a JSON result or with an integer error code.
 */
package com.eltator.ivwen.service

import com.alibaba.fastjson.JSONObject

interface RewardListener {
    fun success(jsonObject: JSONObject)
    fun failed(errorCode: Int)
}
