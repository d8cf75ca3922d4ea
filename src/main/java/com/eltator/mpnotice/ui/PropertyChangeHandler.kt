/*
 * Reacts to property changes on a switch item by re-binding its switch view through a new
 * SwitchBinder.
 */
package com.eltator.mpnotice.ui

import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpnotice.R

internal class PropertyChangeHandler(val configurator: SwitchItemConfigurator) : (MPView, Any, String) -> Unit {

    override fun invoke(v: MPView, sender: Any, propertyName: String) {
        onPropertyChanged(v, sender, propertyName)
    }

    private fun onPropertyChanged(v: MPView, sender: Any, propertyName: String) {

        // Sender and property name are ignored, so every change re-binds the switch, whatever
        // changed.
        v.bindView(R.id.notice_settings_ui_item_switcher, SwitchBinder(this))

    }
}
