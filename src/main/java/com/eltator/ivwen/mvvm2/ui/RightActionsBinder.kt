/*
 * Adds two icon buttons to an AreaAction, in order. The first uses rightIcon1 and rightAction1,
 * and the second uses rightIcon2 and rightAction2 of the ActionBarConfigurer reached through the
 * factory.
 */
package com.eltator.ivwen.mvvm2.ui

import android.view.View
import com.eltator.mpfoundation.utils.ClickUtils

/**
 * bind right action data
 */
internal class RightActionsBinder(val factory: RightActionsFactory) : (ActionBarController.AreaAction) -> Unit {
    override fun invoke(area: ActionBarController.AreaAction) {
        area.bindActions()
    }

    private fun ActionBarController.AreaAction.bindActions() {
        addIconButton { imageViewController ->
            if (factory.configurer.rightIcon1 == 0) {
                // An icon of 0 makes the button INVISIBLE, not GONE, so it keeps its layout space.
                // For example, rightIcon1 = 0 with rightIcon2 set leaves an empty first slot
                // beside the second icon.
                imageViewController.visibility = View.INVISIBLE
            } else {
                imageViewController.setImageResource(factory.configurer.rightIcon1)
                // If the action is null, the icon shows but has no listener.
                factory.configurer.rightAction1?.also { action -> imageViewController.setOnClickListener(ClickUtils.disableReclick(action)) }
            }
        }

        addIconButton { imageViewController ->
            if (factory.configurer.rightIcon2 == 0) {
                imageViewController.visibility = View.INVISIBLE
            } else {
                imageViewController.setImageResource(factory.configurer.rightIcon2)
                factory.configurer.rightAction2?.also { action -> imageViewController.setOnClickListener(ClickUtils.disableReclick(action)) }
            }
        }
    }
}
