/*
 * Refreshes the follower count and the follow button from the controller's user JSON. Invoking the
 * object just runs update, so it can be passed wherever a no-argument callback is wanted.
 */
package com.eltator.ivwen.mplive.ui

import android.graphics.Color
import android.widget.TextView

import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.mvvm2.ui.MPView

@Suppress("LocalVariableName")
internal class FollowStateUpdater(private val thisApply: TextView, private val builder: UserInfoBuilder, private val mpView: MPView) : () -> Unit {
    override fun invoke() {
        update()
    }


    @Suppress("SetTextI18n")
    fun update() {
        run {
            // The formatted fans_count is followed by the Chinese word for fans.
            this@FollowStateUpdater.mpView.bind<TextView>(R.id.live_room_info_user_info_follower) { text = FormatUtils.formatCount(builder.controller.user.getIntValue("fans_count")) + "粉丝" }
            this@FollowStateUpdater.thisApply.apply {
                // subscribe_type 1 means following and 2 means mutual follow, both in dark text; 0
                // and any other value show the blue follow prompt.
                this@apply.text = when (builder.controller.user.getIntValue("subscribe_type")) {
                    1/* SUBSCRIBE_TYPE_SUBSCRIBED */ -> {
                        this.setTextColor(Color.parseColor("#191919"))
                        "已关注"
                    }
                    0/* SUBSCRIBE_TYPE_NOT_SUBSCRIBE */ -> {
                        this.setTextColor(Color.parseColor("#2F92FF"))
                        "关注"
                    }
                    2/* SUBSCRIBE_TYPE_SUBSCRIBE_EACHOTHER */ -> {
                        this.setTextColor(Color.parseColor("#191919"))
                        "互相关注"
                    }
                    else -> {
                        this.setTextColor(Color.parseColor("#2F92FF"))
                        "关注"
                    }
                }
            }
        }
    }
}
