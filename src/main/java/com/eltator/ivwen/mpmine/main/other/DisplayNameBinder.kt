/*
 * Writes a display name to a TextView: the user's memo name followed by the nickname in
 * parentheses, or just the nickname when there is no memo name.
 */
package com.eltator.ivwen.mpmine.main.other

import android.text.TextUtils
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.SafeJsonGetters

internal class DisplayNameBinder(private val user: JSONObject) : Function1<TextView, Unit> {
    override fun invoke(displayName: TextView) {
        // For example, memo_name Al and nickname alice give Al(alice), while an empty memo_name
        // gives alice.
        val displayNameStr = if (!TextUtils.isEmpty(SafeJsonGetters.a(user, "memo_name", true))) {
            "${user.getString("memo_name")}(${SafeJsonGetters.a(user, "nickname", true)})"
        } else {
            SafeJsonGetters.a(user, "nickname", true)
        }

        displayName.text = displayNameStr
    }
}
