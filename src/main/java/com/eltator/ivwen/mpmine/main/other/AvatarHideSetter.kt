/*
 * Hides an AvatarView when called; GONE also frees the space the view took in the layout.
 */
package com.eltator.ivwen.mpmine.main.other

import android.view.View
import com.eltator.mpui.avatar.AvatarView

object AvatarHideSetter : (AvatarView) -> Unit {
    override fun invoke(view: AvatarView) = hide(view)
    private fun hide(view: AvatarView) {
        view.visibility = View.GONE
    }
}
