/*
 * Syncs the switch with the settings JSON object under the system key. It sets isChecked with the
 * listener detached, so rebinding does not write or save. It then attaches a SwitchCheckListener
 * that changes the same JSON object in place.
 */
package com.eltator.mpnotice.ui

import androidx.appcompat.widget.SwitchCompat

class SwitchStateBinder(val outer: SwitchSwitcherBinder) : (SwitchCompat) -> Unit {

    override fun invoke(p1: SwitchCompat) {
        p1.bindSwitchState()
    }

    private val bindSwitchState: SwitchCompat.() -> Unit = {
        val json = outer.outer.outer.outer.parent.model.data.getJSONObject("settings")

        val on = json.getBoolean("system")
        setOnCheckedChangeListener(null)
        isChecked = on

        setOnCheckedChangeListener(SwitchCheckListener(this@SwitchStateBinder, json))
    }

}
