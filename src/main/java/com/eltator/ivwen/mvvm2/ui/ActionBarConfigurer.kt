/*
 * Configures an action bar from its constructor values. invoke puts a back area at the start, a
 * title at the center and up to two icon buttons at the end of the given ActionBarController. The
 * back area is built here, while TitleAreaFactory and RightActionsFactory build the other two by
 * reading this object's fields.
 */
package com.eltator.ivwen.mvvm2.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.eltator.mpfoundation.utils.ClickUtils
import com.umeng.apm.monitor.ViewController

internal class ActionBarConfigurer(
        val activity: FragmentActivity,
        val leftIcon: Int,
        val leftAction: View.OnClickListener?,
        val centerText: String?,
        val rightIcon1: Int,
        val rightAction1: View.OnClickListener?,
        val rightIcon2: Int,
        val rightAction2: View.OnClickListener?) : (ActionBarController) -> Unit {
    override fun invoke(controller: ActionBarController) {
        controller.viewAtStart { createExitArea(controller) }
        controller.viewAtCenterAbsolutely(TitleAreaFactory(this))
        controller.viewAtEnd(RightActionsFactory(this))
    }

    private fun createExitArea(area: ActionBarController): ViewController {
        return ActionBarController.AreaBack(activity) {
            // A leftIcon of 0 leaves the image view as it is, and the text view is hidden in
            // either case.
            if (leftIcon != 0) viewImg?.setImageResource(leftIcon)
            viewText?.visibility = View.GONE
            // If leftAction is null, no listener is set on the back view.
            leftAction?.also { leftAction ->
                backView()?.setOnClickListener(ClickUtils.disableReclick(leftAction))
            }
        }
    }
}
