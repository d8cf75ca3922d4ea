package com.eltator.ivwen.mpworks

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.umeng.apm.monitor.MPWorksPublisher

/**
 * One task of the publish list: its card data (title, action, message, cover), its stored
 * publisher row, the works and the publisher service. Each step the service's listener takes is
 * shown on the card and passed to the status listeners on the main thread.
 */
class MPWorksPublishStatus(
    val extData: JSONObject,
    val publishAction: MPWorksPublishAction,
    val publisher: MPWorksPublisher,
    val worksData: Any,
    val publishInterface: MPWorksPublishInterface?
) {
    private var pending = false
    private var enabled = true
    private val listeners = LinkedHashMap<String, PublishStatusListener>()

    /** The task's listener; what it hears is then shown on the card. */
    var listener: MPWorksPublishListener? = null
        set(value) {
            field = value?.let { Reporting(it) }
        }

    val params: JSONObject get() = extData
    val work: MPWorksPublisher get() = publisher
    val target: Any get() = worksData

    /** The card of this task that asks whether to go on publishing it or give it up; null once it left the list. */
    fun getPublishCard(): PublishCard? {
        val index = MPWorksPublishService.getAllPublishTask().indexOf(this)
        return if (index < 0) null else PublishCard(MPWorksPublishService.Entry(publisher, index, publishInterface))
    }

    class PublishCard(private val entry: MPWorksPublishService.Entry) {
        fun show(activity: Activity) {
            MeipianDialog.DialogBuilder(activity)
                .setTitle(MPWorksPublishService.handlePublishStatusTitle(entry.publisher.publish_status))
                .addButton("放弃发布", true, EntryAbandonButtonListener(entry))
                .addButton("继续发布", true, EntryContinueButtonListener(entry))
                .show3(activity.fragmentManager).showDialog()
        }
    }

    fun isPending() = pending

    fun setPending(pending: Boolean) {
        this.pending = pending
    }

    fun isEnabled() = enabled

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /** Finished: published (2), failed (3) or closed (4). */
    fun isFinished() = publisher.publish_status >= 2

    fun setPublishStatus(status: Int) {
        publisher.publish_status = status
        update()
    }

    fun resume() {
        pending = false
        update()
    }

    /** Listeners are keyed, so a row bound again replaces its old listener. */
    fun addListener(key: String, listener: PublishStatusListener) {
        listeners[key] = listener
    }

    private fun update() {
        extData["title"] = MPWorksPublishService.handlePublishStatusTitle(publisher.publish_status)
        extData["action"] = MPWorksPublishService.handlePublishStatusAction(publisher.publish_status)
        extData["message"] = publisher.error_message
        val notify = Runnable { listeners.values.toList().forEach { it.onUpdate(this) } }
        if (Looper.myLooper() == Looper.getMainLooper()) notify.run() else Handler(Looper.getMainLooper()).post(notify)
    }

    private inner class Reporting(private val task: MPWorksPublishListener) : MPWorksPublishListener by task {
        override fun onStart(any: Any, extData: JSONObject) {
            task.onStart(any, extData)
            update()
        }

        override fun onProgress(any: Any, extData: JSONObject, progress: Int) {
            task.onProgress(any, extData, progress)
            this@MPWorksPublishStatus.extData["progress"] = progress
            update()
        }

        override fun onSuccess(any: Any, extData: JSONObject) {
            task.onSuccess(any, extData)
            update()
        }

        override fun onFailed(any: Any, extData: JSONObject, errorCode: Int, errorMessage: String?) {
            task.onFailed(any, extData, errorCode, errorMessage)
            update()
        }

        override fun onError(any: Any, extData: JSONObject, errorCode: Int, errorMessage: String?) {
            task.onError(any, extData, errorCode, errorMessage)
            update()
        }

        override fun cancelPublish() {
            task.cancelPublish()
            update()
        }
    }
}
