/*
 * Shows the user's location text. When the location is null or empty, the view is set to GONE.
 */
package com.eltator.ivwen.mplive.ui

import android.text.TextUtils
import android.view.View
import android.widget.TextView

class UserInfoLocationTextBinder(private val builder: UserInfoBuilder) : (TextView) -> Unit {
    override fun invoke(txt: TextView) {
        bindLocationText(txt)
    }

    private fun bindLocationText(txt: TextView) {
        txt.visibility = if (TextUtils.isEmpty(builder.controller.user.getString("location"))) View.GONE else View.VISIBLE
        // The empty case writes a fixed placeholder string instead of the location.
        txt.text = if (TextUtils.isEmpty(builder.controller.user.getString("location"))) "火星" else builder.controller.user.getString("location")
    }
}
