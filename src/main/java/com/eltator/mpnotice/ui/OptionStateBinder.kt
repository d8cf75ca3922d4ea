/*
 * Syncs the option switch with the settings JSON object. It reads stranger_im and sets isChecked
 * while the listener is detached, so rebinding does not trigger a write or save. It then attaches
 * an OptionCheckListener that holds that same JSON object.
 */
package com.eltator.mpnotice.ui

import androidx.appcompat.widget.SwitchCompat

class OptionStateBinder(val outer: OptionSwitcherBinder) : (SwitchCompat) -> Unit {

    override fun invoke(p1: SwitchCompat) {
        p1.bindOptionSwitch()
    }

    val bindOptionSwitch: SwitchCompat.() -> Unit = {
        val json = outer.outer.outer.outer.parent.model.data.getJSONObject("settings")

        val on = json.getBoolean("stranger_im")
        setOnCheckedChangeListener(null)
        isChecked = on

        setOnCheckedChangeListener(OptionCheckListener(this@OptionStateBinder, json))
    }

}
