/*
 * Resets an AvatarView to the contacts placeholder drawable and hides its logo view while keeping
 * its layout space.
 */
package com.eltator.mpui

import android.view.View
import com.eltator.mpfoundation.R
import com.eltator.mpui.avatar.AvatarView

object AvatarBinder : (AvatarView) -> Unit {
    override fun invoke(view: AvatarView) {
        view.avatarView.setActualImageResource(R.drawable.ic_item_avatar_contacts)
        view.logoView.visibility = View.INVISIBLE
    }
}
