/*
 * Runs the unfollow path after the user confirms the alert shown by FollowClickListener, reusing
 * that listener's button and binder to start loading, call unfollow with the item's JSON and log a
 * cancel event.
 */
package com.eltator.mpnotice.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.GrowthEventTracker

class CancelFollowClickListener(private val follow: FollowClickListener): View.OnClickListener {
    override fun onClick(v: View?) {
        follow.button.showLoading(false)
        follow.binder.scope.controller.actionHandler.unfollow(follow.binder.jsonViewData)

        val eventTracker = GrowthEventTracker.a()
        eventTracker.a(
            "find_friend",
            "find_friend_cancel",
            JSONObject().apply {
                // Uses the same keys and type 11 as the follow event in FollowClickListener, so
                // the two events can be paired.
                put("follow_user_id", follow.binder.jsonViewData.getLongValue("sender_user_id"))
                put("type", 11)
            }.toJSONString()
        )
    }
}
