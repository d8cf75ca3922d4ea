/*
 * Makes an AvatarView visible again when called, undoing a hide to GONE.
 */
package com.eltator.ivwen.mpmine.main.other

import android.view.View
import com.eltator.mpui.avatar.AvatarView

object AvatarShowSetter : (AvatarView) -> Unit {
    override fun invoke(view: AvatarView) = show(view)
    private fun show(view: AvatarView) {
        view.visibility = View.VISIBLE
    }
}
