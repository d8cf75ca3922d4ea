/*
 * Loads the anchor's head image into the view, falling back to an empty URL when the anchor object
 * or its head_img_url is missing.
 */
package com.eltator.ivwen.home.ui.othercard

import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.mpimageloader.MPDraweeView

/**
 * 加载头像
 */
internal class FocusOnNoticeLiveAvatar(
        private val model: Any
) : (MPDraweeView) -> Unit {

    override fun invoke(img: MPDraweeView) {
        val headImgUrl = (model as JSONObject)
                .getJSONObject("anchor")
                ?.getString("head_img_url") ?: ""
        img.setImageUrl(headImgUrl)
    }
}
