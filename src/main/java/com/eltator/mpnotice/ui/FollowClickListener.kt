/*
 * Handles taps on a follow button for one item. Relation 1 or 2 goes through a confirmation alert
 * to CancelFollowClickListener, which reads this listener's button and binder; any other relation
 * follows at once. Both paths start the button's loading state and log a find_friend event with
 * the sender id.
 */
package com.eltator.mpnotice.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.circleprogressbutton.CircleProgressButton
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.umeng.apm.monitor.GrowthEventTracker

class FollowClickListener(
    val binder: RelationButtonBinder,
    private val relation: Int,
    val button: CircleProgressButton): View.OnClickListener {
    override fun onClick(v: View?) {
        // relation is fixed when the listener is built, so a new listener is needed once the
        // relation changes.
        if (relation == 1 || relation == 2) {
            MeipianDialog.showAlert(binder.mpView.activity,"确定要取消关注吗？", CancelFollowClickListener(this@FollowClickListener))
        } else {
            button.showLoading(true)
            binder.scope.controller.actionHandler.follow(binder.jsonViewData)

            val eventTracker = GrowthEventTracker.a()
            eventTracker.a(
                "find_friend",
                "find_friend_focus",
                JSONObject().apply {
                    put("follow_user_id", binder.jsonViewData.getLongValue("sender_user_id"))
                    put("type", 11)
                }.toJSONString()
            )
        }
    }
}
