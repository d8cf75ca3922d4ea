package com.eltator.ivwen.mpworks

import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.OnCompressJsonListener
import kotlin.jvm.internal.Ref

/**
 * Hands Luban's results for an album's pictures on to the album's listener: progress by the count
 * done (index), each result, the end; every failure as code 9019.
 */
class CompressCallback(private val index: Ref.IntRef, private val listener: MPAlbumPublishCallback, private val data: List<String>) : OnCompressJsonListener {
    override fun onStart() {
    }

    override fun onSuccess(jsonObject: JSONObject) {
        index.element++
        listener.onProgress(100 * index.element / data.size)
        listener.onCompleteFile(jsonObject)
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        listener.onError(9019)
    }

    override fun onFinish() {
        listener.onSuccess()
    }
}
