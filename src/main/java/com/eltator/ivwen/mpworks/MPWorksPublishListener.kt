package com.eltator.ivwen.mpworks

import com.alibaba.fastjson.JSONObject

/**
 * Hears one publish task: a publisher reports start, progress, success and failure through the on*
 * calls, which end in the task's own steps (preparePublish, publishSuccess, publishError).
 */
interface MPWorksPublishListener {
    fun preparePublish()

    fun publishSuccess()

    fun publishError(errorCode: Int, errorMessage: String?)

    fun cancelPublish()

    fun onStart(any: Any, extData: JSONObject) = preparePublish()

    fun onProgress(any: Any, extData: JSONObject, progress: Int) {}

    fun onSuccess(any: Any, extData: JSONObject) = publishSuccess()

    fun onFailed(any: Any, extData: JSONObject, errorCode: Int, errorMessage: String?) = publishError(errorCode, errorMessage)

    fun onError(any: Any, extData: JSONObject, errorCode: Int, errorMessage: String?) = publishError(errorCode, errorMessage)
}
