/*
 * Loads a comment author's avatar and badge and makes the avatar open the author.
 */
package com.eltator.ivwen.editor.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.avatar.AvatarView
import com.eltator.ivwen.mvvm2.ui.MPView

class DoUpdateAvatarBinder(val outer: WorksCommentDetailController,
                   val mpView: MPView,
                   val author: JSONObject) : (AvatarView) -> Unit {
    override fun invoke(headView: AvatarView) {
        bindAvatar(headView)
    }

    fun bindAvatar(headView: AvatarView) {
        headView.setAvatar(author.getString("head_img_url"),
                author.getString("badge_img_url"), AvatarView.Diameter.WIDTH_36)
        // The listener reads author and outer back from this binder.
        headView.setOnClickListener(AvatarClickListener(this))
    }

}
