/*
 * Wraps a path in a one-key fastjson object under the key grabPath.
 */
package com.eltator.ivwen.video.album

import com.alibaba.fastjson.JSONObject

object GrabPathJsonMapper {
    fun toGrabJson(path: String): JSONObject {
        val grabJson = JSONObject()
        grabJson["grabPath"] = path
        return grabJson
    }
}
