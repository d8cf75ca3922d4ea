package com.eltator.ivwen.home.collection.home.channel

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.umeng.apm.monitor.axz
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The follow button of a topic card: it shows whether the user follows the topic ("is_follow" of
 * [state]), and a tap follows or stops following it on the server; [onResult] gets the new state
 * once the server agreed (a failure leaves the button as it was).
 */
object FollowTopicHelper {

    @JvmStatic
    fun follow(activity: FragmentActivity, button: View, state: JSONObject, topicId: Int, cardId: String, onResult: (Boolean) -> Unit) {
        show(button, state.getIntValue("is_follow") == 1)
        button.setOnClickListener {
            val following = state.getIntValue("is_follow") == 1
            val service = MPApplication.appComponent().api().a(axz::class.java)
            val body = JSONObject().apply { put("collection_id", topicId) }
            val request = if (following) service.unfollowCollection(body) else service.followCollection(body)
            button.isEnabled = false
            var task: Disposable? = null
            task = request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ answer ->
                    button.isEnabled = true
                    if (answer.getIntValue("code") == 1000) {
                        state["is_follow"] = if (following) 0 else 1
                        show(button, !following)
                        UmengTracker.track(if (following) "UM_Event_TopicUnfollow" else "UM_Event_TopicFollow",
                            mapOf("UM_Key_TopicID" to topicId, "UM_Key_ModuleID" to cardId))
                        onResult(!following)
                    }
                    task?.dispose()
                }, {
                    button.isEnabled = true
                    task?.dispose()
                })
        }
    }

    private fun show(button: View, following: Boolean) {
        button.isSelected = following
        (button as? TextView)?.text = if (following) "已订阅" else "订阅"
    }
}
