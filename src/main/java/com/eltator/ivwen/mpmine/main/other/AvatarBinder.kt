package com.eltator.ivwen.mpmine.main.other

import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.avatar.AvatarView
import com.umeng.apm.monitor.SafeJsonGetters

/** Shows the author's avatar with its badge. */
internal class AvatarBinder(private val user: JSONObject) : (AvatarView) -> Unit {
    override fun invoke(avatar: AvatarView) {
        avatar.setAvatar(SafeJsonGetters.a(user, "head_img_url", true), SafeJsonGetters.a(user, "bedge_img_url", true), AvatarView.Diameter.WIDTH_80)
    }
}
