package com.eltator.ivwen.mpworks

import com.alibaba.fastjson.JSONObject

/**
 * Hears the compression of an album's local pictures (MPAlbumPublishService.compress): progress,
 * one result per picture (its "path" and sizes), the end, or a failure with its error code.
 */
interface MPAlbumPublishCallback {
    fun onProgress(progress: Int)

    fun onCompleteFile(jsonObject: JSONObject)

    fun onSuccess()

    fun onError(code: Int)
}
