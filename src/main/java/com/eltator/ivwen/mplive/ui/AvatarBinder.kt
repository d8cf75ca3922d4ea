/*
 * Loads the current user's avatar by passing the user object, the "head_img_url" key and true to
 * SafeJsonGetters.a and setting the result as the view's image URL.
 */
package com.eltator.ivwen.mplive.ui

import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.OneArgFunction

class AvatarBinder(
        private val controller: MPLiveRoomInfoController
) : OneArgFunction<MPDraweeView, Unit> {

    override fun invoke(avatarImageView: MPDraweeView) {
        bindAvatar(avatarImageView)
    }

    private fun bindAvatar(avatarImageView: MPDraweeView) {
        avatarImageView.setImageUrl(SafeJsonGetters.a(controller.userController().user(), "head_img_url", true))
    }
}
