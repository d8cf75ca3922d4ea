/*
 * Configures an action bar from the same eight values as ActionBarConfigurer, but each area is
 * built by its own factory. Each factory holds this object and reads its fields when its binder
 * runs.
 */
package com.eltator.ivwen.mvvm2.ui

import android.view.View
import androidx.fragment.app.FragmentActivity

internal class ActionBarConfigurerAlt(
        val activity: FragmentActivity,
        val leftIcon: Int,
        val leftAction: View.OnClickListener?,
        val centerText: String?,
        val rightIcon1: Int,
        val rightAction1: View.OnClickListener?,
        val rightIcon2: Int,
        val rightAction2: View.OnClickListener?) : (ActionBarController) -> Unit {
    override fun invoke(controller: ActionBarController) {
        controller.viewAtStart(BackAreaFactory(this))
        controller.viewAtCenterAbsolutely(CenterTitleFactory(this))
        controller.viewAtEnd(RightActionsFactoryAlt(this))
    }
}
