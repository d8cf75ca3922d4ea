/*
 * Shows the badge image only when isAll is true; otherwise GONE takes it out of the layout
 * entirely.
 */
package com.eltator.ivwen.home.ui.othercard

import android.view.View
import android.widget.ImageView

internal class FocusOnNoticeAvatarBadge(val isAll: Boolean) : (ImageView) -> Unit {

    override fun invoke(badge: ImageView) {
        badge.visibility = if (isAll) View.VISIBLE else View.GONE
    }
}
