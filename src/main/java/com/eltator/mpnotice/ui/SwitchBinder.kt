package com.eltator.mpnotice.ui

import androidx.appcompat.widget.SwitchCompat

internal class SwitchBinder(val handler: PropertyChangeHandler) : (SwitchCompat) -> Unit {

    override fun invoke(s: SwitchCompat) {
        bindSwitch(s)
    }

    private fun bindSwitch(s: SwitchCompat) {
        // Settings live on the model of the controller that owns the settings list
        val jsonSwth = handler.configurator.factory.outer.parent.model.data.getJSONObject("settings")
        // The listener stores 1 or 0; getBoolean maps those to true or false.
        val enable = jsonSwth.getBoolean("praise_and_reward")
        s.setOnCheckedChangeListener(null)
        s.isChecked = enable
        // Attached after isChecked is set, so the initial value does not write back.
        s.setOnCheckedChangeListener(PraiseSwitchListener(this, jsonSwth))
    }

}
