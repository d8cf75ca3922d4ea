/*
 * Fills an avatar view with the author's head and badge images at the 36 width size, and attaches
 * an AuthorClickListener that reads this binder's controller, view and author back on click.
 */
package com.eltator.ivwen.editor.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.avatar.AvatarView

class AvatarBinder(
    val outer: WorksCommentDetailController,
    val mpView: MPView,
    val author: JSONObject,
): Function1<AvatarView, Unit>{
    override fun invoke(avatar: AvatarView) {
        avatar.setAvatar(
            author.getString("head_img_url"),
            author.getString("badge_img_url"),
            AvatarView.Diameter.WIDTH_36
        )
        avatar.setOnClickListener(AuthorClickListener(this))
    }
}
