/*
 * Shows the user's subscribe_count after a fixed label. The count is read with getIntValue from
 * controller.user and formatted by FormatUtils.formatCount.
 */
package com.eltator.ivwen.mplive.ui

import android.widget.TextView
import com.eltator.ivwen.mptools.FormatUtils

class FollowingBinder(private val builder: UserInfoBuilder) : (TextView) -> Unit {
    override fun invoke(txt: TextView) {
        bindFollowingCount(txt)
    }

    private fun bindFollowingCount(txt: TextView) {
        txt.text = "关注${FormatUtils.formatCount(builder.controller.user.getIntValue("subscribe_count"))}"
    }
}
