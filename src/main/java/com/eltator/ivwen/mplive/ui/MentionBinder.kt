/*
 * Labels the mention button from the user's gender flag and attaches a MentionClickListener, which
 * reaches builder and mpView through this binder.
 */
package com.eltator.ivwen.mplive.ui

import android.widget.TextView
import com.eltator.ivwen.mvvm2.ui.MPView

class MentionBinder(val builder: UserInfoBuilder, val mpView: MPView) : (TextView) -> Unit {
    override fun invoke(txt: TextView) {
        bindGenderLabel(txt)
    }

    private fun bindGenderLabel(txt: TextView) {
        // A true gender value picks the first label, and false or missing picks the second.
        txt.text = if (builder.controller.user.getBooleanValue("gender")) "@他" else "@她"
        txt.setOnClickListener(MentionClickListener(this))
    }
}
