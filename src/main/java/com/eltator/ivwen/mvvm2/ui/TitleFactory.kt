/*
 * Builds a title area for an MPActionBar and sets its text only when centerText is non-null.
 */
package com.eltator.ivwen.mvvm2.ui

import androidx.fragment.app.FragmentActivity

internal class TitleFactory(
    private val activity: FragmentActivity,
    private val centerText: String?
) {

    operator fun invoke(actionBar: MPActionBar) =
        ActionBarController.AreaTitle(activity) {
            centerText?.let { text -> viewText?.text = text }
        }

}
