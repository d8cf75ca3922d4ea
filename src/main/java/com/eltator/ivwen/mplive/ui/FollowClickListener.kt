/*
 * Toggles the follow relation with the displayed user through roomInfo.doFollow and keeps local
 * state in step. The state and count are captured at click time. The success callback derives new
 * values from them, the failure callback restores them, and both end with onDone.
 */
package com.eltator.ivwen.mplive.ui

import android.app.Activity
import android.view.View
import com.eltator.ivwen.mvvm2.ui.MPView

class FollowClickListener(private val onDone: () -> Unit, private val builder: UserInfoBuilder, private val mpView: MPView) : View.OnClickListener {
    override fun onClick(v: View) {
        // These click-time snapshots feed both callbacks, whatever changes user in between.
        val subState = builder.controller.user.getIntValue("subscribe_type")
        val fansCount = builder.controller.user.getIntValue("fans_count")
        builder.controller.roomInfo.doFollow(
                mpView.activity as Activity?,
                builder.controller.user,
                {
                    // The session's user data is updated only when its user_id matches the
                    // displayed user. Then 0 becomes 1, 1 or 2 becomes 0, any other value becomes
                    // 2, and room info is refreshed.
                    if (builder.controller.roomInfo.getSession().getUserData().getString("user_id") == builder.controller.user.getString("user_id")) {
                        builder.controller.roomInfo.getSession().getUserData().put("subscribe_type", when (subState) {
                            0 -> 1
                            1, 2 -> 0
                            else -> 2
                        })
                        builder.controller.roomInfo.refreshRoomInfo()
                    }
                    builder.controller.user.apply {
                        // subscribe_type after the follow state has been toggled
                        var newState = 0
                        // Example: with fansCount 10, subState 0 gives 11 and state 1, subState 2
                        // gives 9 and state 0, and subState 3 gives 11 and state 2.
                        when (subState) {
                            0 -> {
                                set("fans_count", fansCount + 1)
                                newState = 1
                            }
                            1 -> set("fans_count", fansCount - 1)
                            2 -> set("fans_count", fansCount - 1)
                            else -> {
                                set("fans_count", fansCount + 1)
                                newState = 2
                            }
                        }
                        set("subscribe_type", newState)
                    }
                    onDone()
                },
                code@{
                    // Code 1000 returns without restoring values or calling onDone. Any other code
                    // rolls back to the snapshot.
                    if (it == 1000) return@code
                    if (builder.controller.roomInfo.getSession().getUserData().getString("user_id") == builder.controller.user.getString("user_id")) {
                        builder.controller.roomInfo.getSession().getUserData().put("subscribe_type", subState)
                        builder.controller.roomInfo.refreshRoomInfo()
                    }
                    builder.controller.user.set("subscribe_type", subState)
                    builder.controller.user.set("fans_count", fansCount)
                    onDone()
                }
        )
    }
}
