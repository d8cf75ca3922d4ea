/*
 * Binds an avatar from a JSON model: it is hidden for the all entry, otherwise loaded from the
 * head and badge URLs with a thin circular border.
 */
package com.eltator.ivwen.home.ui.othercard

import android.graphics.Color
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.generic.RoundingParams
import com.eltator.mpui.avatar.AvatarView

internal class FocusOnNoticeAvatarBind(
        val isAll: Boolean,
        private val model: Any
) : (AvatarView) -> Unit {

    override fun invoke(avatarView: AvatarView) {
        if (isAll) {
            // INVISIBLE, unlike GONE, still reserves the avatar's space in the layout.
            avatarView.visibility = View.INVISIBLE
        } else {
            avatarView.visibility = View.VISIBLE
            // The model must be a JSONObject or this cast throws; missing URLs become empty
            // strings before loading.
            val headImgUrl = (model as JSONObject).getString("head_img_url") ?: ""
            val badgeImgUrl = (model as JSONObject).getString("badge_img_url") ?: ""
            avatarView.setHeaderUrl(headImgUrl, badgeImgUrl, AvatarView.Diameter.WIDTH_55)
            with(RoundingParams.asCircle()) {
                setBorder(Color.parseColor("#1A000000"), 1f)
                avatarView.setAvatarRoundingParams(this)
            }
        }
    }
}
