/*
 * Writes the user's nickname string from controller.user into the bound TextView, with no fallback
 * for a missing value.
 */
package com.eltator.ivwen.mplive.ui

import android.widget.TextView

class UserInfoNicknameBinder(private val builder: UserInfoBuilder) : (TextView) -> Unit {
    override fun invoke(txt: TextView) {
        bindNickname(txt)
    }

    private fun bindNickname(txt: TextView) {
        txt.text = builder.controller.user.getString("nickname")
    }
}
