/*
 * Implements bpi for fastjson JSONObject; invoke delegates to createJsonObject, so every call
 * returns a separate, empty object.
 */
package com.eltator.ivwen.mpmine.friend.search

import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.bpi

object JsonObjectFactory : bpi<JSONObject> {

    override fun invoke(): JSONObject {
        return createJsonObject()
    }

    fun createJsonObject(): JSONObject {
        return JSONObject()
    }

}
