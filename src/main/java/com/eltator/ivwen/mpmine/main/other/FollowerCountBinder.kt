/*
 * Shows a user's follower count in a TextView as text built by FormatUtils.formatCountWithSpan;
 * the user JSON and the units text size are fixed at construction.
 */
package com.eltator.ivwen.mpmine.main.other

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mptools.FormatUtils
import com.umeng.apm.monitor.SafeJsonGetters

internal class FollowerCountBinder(private val user: JSONObject, private val unitsTextSize: Int) : Function1<TextView, Unit> {
    override fun invoke(followerCount: TextView) {
        // Reads follower_count through SafeJsonGetters.c, and the units are drawn at unitsTextSize.
        followerCount.text = FormatUtils.formatCountWithSpan(SafeJsonGetters.c(user, "follower_count", true), unitsTextSize)
    }
}
