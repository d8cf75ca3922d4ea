/*
 * Builds an action area holding one text button for an MPActionBar. The text is assigned even when
 * null, the color only when non-null, and the listener is passed to setOnClickListener as given,
 * without disableReclick.
 */
package com.eltator.ivwen.mvvm2.ui

import android.view.View
import androidx.fragment.app.FragmentActivity

internal class RightTextFactory(
    private val activity: FragmentActivity,
    private val rightText: String?,
    private val rightColor: Int?,
    private val rightAction: View.OnClickListener?
) {

    operator fun invoke(actionBar: MPActionBar) =
        ActionBarController.AreaAction(activity) {
            addTextButton {
                text = rightText
                rightColor?.let { color -> setTextColor(color) }
                setOnClickListener(rightAction)
            }
        }

}
