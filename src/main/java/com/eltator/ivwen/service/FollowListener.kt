/*
 * Callback pair that receives a JSON result on success or an integer error code.
 */
package com.eltator.ivwen.service

import com.alibaba.fastjson.JSONObject

interface FollowListener {

    fun success(jsonObject : JSONObject)

    fun failed(errorCode: Int)
}
