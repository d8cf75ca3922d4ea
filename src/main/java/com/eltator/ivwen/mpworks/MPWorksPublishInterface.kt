package com.eltator.ivwen.mpworks

import com.alibaba.fastjson.JSONObject

/**
 * Publishes one kind of works (the providers at /article, /album, /short and /shortvideo
 * publish/service). MPWorksPublishService runs one task at a time through it and hears the result
 * through the listener it passes to publish.
 */
abstract class MPWorksPublishInterface {
    var mpWorksPublishListener: MPWorksPublishListener? = null
    var onPause = false
    var onCancel = false

    open fun publish(any: Any, extData: JSONObject, mpWorksPublishListener: MPWorksPublishListener?) {
        this.mpWorksPublishListener = mpWorksPublishListener
        onPause = false
        onCancel = false
    }

    open fun pause(isPause: Boolean) {
        onPause = isPause
    }

    open fun continuePublish(any: Any, extData: JSONObject) {
        onPause = false
    }

    open fun rePublish(any: Any, extData: JSONObject, page: String) {
    }

    open fun deleteWorks(any: Any) {
    }

    open fun cancelPublish() {
        onCancel = true
        mpWorksPublishListener?.cancelPublish()
    }
}
