/*
 * Fills an AreaBack from the ActionBarConfigurerAlt reached through the factory. It sets the icon,
 * hides the text view and wires the optional click action.
 */
package com.eltator.ivwen.mvvm2.ui

import android.view.View
import com.eltator.mpfoundation.utils.ClickUtils

/**
 * bind back data
 */
internal class BackBinder(val factory: BackAreaFactory) : (ActionBarController.AreaBack) -> Unit {
    override fun invoke(area: ActionBarController.AreaBack) {
        area.bindBack()
    }

    private fun ActionBarController.AreaBack.bindBack() {
        // Zero means no icon was given, so the image view keeps its current drawable.
        if (factory.configurer.leftIcon != 0) {
            viewImg?.setImageResource(factory.configurer.leftIcon)
        }
        viewText?.let {
            it.visibility = View.GONE
        }
        // If leftAction is null, no click listener is attached.
        factory.configurer.leftAction?.also { leftAction ->
            backView()?.setOnClickListener(ClickUtils.disableReclick(leftAction))
        }
    }
}
