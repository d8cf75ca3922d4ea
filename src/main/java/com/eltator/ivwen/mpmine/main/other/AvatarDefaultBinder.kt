/*
 * Calls setAvatar on the given AvatarView with constant arguments and the WIDTH_80 diameter,
 * ignoring any user data.
 */
package com.eltator.ivwen.mpmine.main.other

import com.eltator.mpui.avatar.AvatarView

internal object AvatarDefaultBinder : Function1<AvatarView, Unit> {
    override fun invoke(avatar: AvatarView) {
        avatar.setAvatar("", "", AvatarView.Diameter.WIDTH_80)
    }
}
