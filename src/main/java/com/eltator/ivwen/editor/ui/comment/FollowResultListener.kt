/*
 * Turns a follow request's outcome into a result code for the optional onResult callback: 1 on
 * success and 0 on failure.
 */
package com.eltator.ivwen.editor.ui.comment

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.service.FollowListener

class FollowResultListener(private val relationType: Int,
                           private val authorData: JSONObject,
                           private val sourceMap: Map<*, *>?,
                           private val detailJson: JSONObject,
                           private val onResult: ((Int) -> Unit)?): FollowListener {

    override fun success(jsonObject: JSONObject) {
        onResult?.invoke(1)
    }

    override fun failed(errorCode: Int) {
        onResult?.invoke(0)
        // On failure, authorData's relation_type is written back to the relationType given at
        // construction, after the callback has run.
        authorData.put("relation_type", relationType)
    }
}
