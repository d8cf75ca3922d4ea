/*
 * Shows the right-hand area only when isFriends is true, and attaches the shared follow-list click
 * handler even while the area is hidden.
 */
package com.eltator.ivwen.home.ui.othercard

import android.view.View

internal class FocusOnNoticeRightView(private val isFriends: Boolean) : (View) -> Unit {

    override fun invoke(view: View) {
        view.apply {
            visibility = if (isFriends) View.VISIBLE else View.GONE
            setOnClickListener(FocusOnNoticeAllFollowClick)
        }
    }
}
