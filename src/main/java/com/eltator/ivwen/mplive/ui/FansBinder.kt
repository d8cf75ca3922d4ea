/*
 * Shows the user's fans_count after a fixed label. The count is read with getIntValue from
 * controller.user and formatted by FormatUtils.formatCount.
 */
package com.eltator.ivwen.mplive.ui

import android.widget.TextView
import com.eltator.ivwen.mptools.FormatUtils

class FansBinder(private val builder: UserInfoBuilder) : (TextView) -> Unit {
    override fun invoke(txt: TextView) {
        bindFansCount(txt)
    }

    private fun bindFansCount(txt: TextView) {
        txt.text = "粉丝${FormatUtils.formatCount(builder.controller.user.getIntValue("fans_count"))}"
    }
}
