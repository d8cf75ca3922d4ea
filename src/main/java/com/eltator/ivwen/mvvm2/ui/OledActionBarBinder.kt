package com.eltator.ivwen.mvvm2.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.eltator.mpfoundation.utils.ClickUtils

/**
 * The OLED-style bar of [ActionBarController.buildForOled]: the left text (with the back arrow
 * when [showBack]), the centred title with an optional icon ([rightIcon], its click
 * [rightAction]) and an action button ([rightText], its click [rightAction2]).
 */
class OledActionBarBinder(
    private val showBack: Boolean,
    private val activity: FragmentActivity,
    private val leftText: String?,
    private val leftAction: View.OnClickListener?,
    private val centerText: String?,
    private val rightIcon: Int?,
    private val rightAction: View.OnClickListener?,
    private val rightText: String?,
    private val rightAction2: View.OnClickListener?
) : (ActionBarController) -> Unit {

    override fun invoke(actionBar: ActionBarController) {
        ProgressIconActionBarBinder(true, activity, leftText, leftAction, centerText, rightIcon, rightAction, rightText, rightAction2)(actionBar)
        if (showBack) {
            actionBar.viewAtStart {
                ActionBarController.AreaBackOled(activity) {
                    leftText?.let { viewText?.text = it }
                    leftAction?.let { clickView?.setOnClickListener(ClickUtils.disableReclick(it)) }
                }
            }
        }
    }
}
