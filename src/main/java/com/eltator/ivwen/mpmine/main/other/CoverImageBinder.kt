/*
 * Sets the given MPDraweeView's image URL from the user's cover_img_url field, read through
 * SafeJsonGetters.a on the JSON captured at construction.
 */
package com.eltator.ivwen.mpmine.main.other

import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters

internal class CoverImageBinder(private val user: JSONObject) : Function1<MPDraweeView, Unit> {
    override fun invoke(avatar: MPDraweeView) {
        avatar.setImageUrl(SafeJsonGetters.a(user, "cover_img_url", true))
    }
}
