package com.eltator.ivwen.mpworks

import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.MPImageUploadBackService
import com.umeng.apm.monitor.OnCompressJsonListener
import kotlin.jvm.internal.Ref

/** As CompressCallback, for the second pass that does not use the compression cache. */
class NoCacheCompressCallback(private val index: Ref.IntRef, private val listener: MPImageUploadBackService.CompressImageListener, private val data: List<String>) : OnCompressJsonListener {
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
