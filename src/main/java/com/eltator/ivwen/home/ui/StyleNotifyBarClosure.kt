/*
 * Styles the notify bar view: its height is 1.0 converted to pixels by DensityUtils.toPx, and its
 * background comes from activity_bg_white.
 */
package com.eltator.ivwen.home.ui

import android.view.View
import androidx.core.content.ContextCompat
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DensityUtils

internal class StyleNotifyBarClosure(private val outer: HandleRefreshNotifyClosure) :
    (View) -> Unit {
    override fun invoke(view: View) {
        val layoutItem = view.layoutParams
        layoutItem.height = DensityUtils.toPx(
            1.0f,
            MPApplication.getInstance()
        )
        // Reassigning layoutParams makes the view request a new layout; changing the height on the
        // object alone would not trigger that.
        view.layoutParams = layoutItem

        view.setBackgroundColor(
            ContextCompat.getColor(
                outer.outer.outer.outer.outer.activity,
                R.color.activity_bg_white
            )
        )
    }
}
