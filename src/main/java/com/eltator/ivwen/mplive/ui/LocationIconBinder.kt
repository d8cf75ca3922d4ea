/*
 * Hides the location icon when controller.user's location is null or empty, as TextUtils.isEmpty
 * judges it, and shows it otherwise.
 */
package com.eltator.ivwen.mplive.ui

import android.text.TextUtils
import android.view.View

class LocationIconBinder(private val builder: UserInfoBuilder) : (View) -> Unit {
    override fun invoke(icon: View) {
        bindLocationIconVisibility(icon)
    }

    private fun bindLocationIconVisibility(icon: View) {
        icon.visibility = if (TextUtils.isEmpty(builder.controller.user.getString("location"))) View.GONE else View.VISIBLE
    }
}
