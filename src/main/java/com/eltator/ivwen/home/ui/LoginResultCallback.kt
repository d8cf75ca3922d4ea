/*
 * Runs after a login attempt and does nothing unless the user is logged in and the model's
 * isAnother flag is set. It then fetches the activity-scoped MPFollowTipModel. If the user is not
 * yet following, it shows a follow tip whose action starts an animation and calls doFollow with
 * source "16-005".
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.MPFollowTipModel
import com.umeng.apm.monitor.UserFollowedMessage
import org.greenrobot.eventbus.EventBus

/**
 * 登录结果回调：已登录且可点赞时显示关注提示并执行点赞。
 */
class LoginResultCallback(
        private val owner: MineCourseController,
        private val activity: Activity?,
        private val jsonViewData: JSONObject) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        handleLoginResult(p1)
    }

    private fun handleLoginResult(isLoggedIn: Boolean) {
        if (!isLoggedIn || !owner.model.isAnother) {
            return
        }
        // The activity must be a FragmentActivity, or the cast throws; ViewModelProviders returns
        // one model instance per activity, so this state is shared.
        val followTipModel = ViewModelProviders.of((activity as FragmentActivity)).get(MPFollowTipModel::class.java)

        followTipModel.flags.set(0)
        followTipModel.dump()

        // No tip is shown when follow is already true.
        if (!followTipModel.follow) {
            followTipModel.displayTip(activity as FragmentActivity) {
                followTipModel.followStartAnimation(activity as FragmentActivity)
                // The first callback posts UserFollowedMessage for the author and ends the
                // animation; the second hides the tip.
                owner.model.doFollow(jsonViewData, owner.model.getSourceKeyMap(jsonViewData), "16-005", {
                    EventBus.getDefault().post(UserFollowedMessage(owner.model.authorId, false))
                    followTipModel.followEndAnimation(activity as FragmentActivity)
                }, {
                    followTipModel.hideTip(activity as FragmentActivity)
                })
            }
        }
    }
}
