/*
 * Sets up the follow button from the author and a user JSON. When bct.a().i() equals the author
 * id, it becomes a find-friends button. Otherwise its icon, label and leading number depend on
 * subscribe_type.
 */
package com.eltator.ivwen.mpmine.main.other

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpmine.R
import com.eltator.mpui.mpwidgets.MPLeftIconButton
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.SafeJsonGetters

internal class FollowButtonBinder(
    private val host: MineFragmentHost,
    private val user: JSONObject
) : (MPLeftIconButton) -> Unit {

    override operator fun invoke(p1: MPLeftIconButton) {
        p1.updateButton()
    }


    fun MPLeftIconButton.updateButton() {
        isEnabled = true
        val prefs = bct.a()
        // This two-argument updateData form carries no leading number, unlike the subscribe_type
        // cases below.
        if (TextUtils.equals(prefs.i(), host.author.model.authorId)) {
            updateData(R.drawable.mine_icon_follow_add, "找好友")
        } else {
            val following = SafeJsonGetters.c(user, "subscribe_type", true)
            // Only 0 to 3 are handled. Any other value, such as 5, changes nothing but isEnabled,
            // so the button keeps what it showed before.
            when (following) {
                0 -> updateData(
                    1,
                    R.drawable.mine_icon_add_white,
                    "关注"
                )
                1 -> updateData(
                    0,
                    R.drawable.mine_icon_follow,
                    "已关注"
                )
                2 -> updateData(
                    0,
                    R.drawable.mine_icon_each_follow,
                    "互相关注"
                )
                3 -> updateData(
                    1,
                    R.drawable.mine_icon_add_back,
                    "回关"
                )
            }
        }
    }
}
