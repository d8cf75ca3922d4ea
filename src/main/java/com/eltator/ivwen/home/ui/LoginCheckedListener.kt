/*
 * Handles a login check result, acting only when the check succeeded and the model's isAnother
 * flag is set. It then shows a follow tip, unless the user is already followed. Clicking the tip
 * starts a follow animation and a follow request. On success it posts a UserFollowedMessage with
 * the author id and ends the animation; on failure it hides the tip.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.MPFollowTipModel
import com.umeng.apm.monitor.UserFollowedMessage
import org.greenrobot.eventbus.EventBus

internal class LoginCheckedListener(
    private val controller: MineFollowingController,
    private val activity: Activity?,
    private val jsonViewData: JSONObject
) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        onLoginChecked(p1)
    }

    private fun onLoginChecked(succ: Boolean) {
        if (succ && controller.model.isAnother) {
            // activity must be a non-null FragmentActivity here, or the cast throws; the tip model
            // is scoped to that activity.
            val mdl = ViewModelProviders.of(activity as FragmentActivity).get(MPFollowTipModel::class.java)
            mdl.flags.set(0)
            mdl.dump()

            if (mdl.follow) {
                // user is folowed, ignore
                return
            }

            // display tip and displayTipAction
            mdl.displayTip(activity, onClick = {
                mdl.followStartAnimation(activity)
                controller.model.doFollow(jsonViewData,
                    controller.model.getSourceKeyMap(jsonViewData),
                    type = "16-005",
                    sucAction = {
                        EventBus.getDefault().post(UserFollowedMessage(controller.model.authorId, false))
                        mdl.followEndAnimation(activity)
                    }, errAction = {
                    mdl.hideTip(activity)
                })
            })
        }
    }
}
