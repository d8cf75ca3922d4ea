/*
 * Records the praise switch's toggle in the settings JSON under "praise_and_reward", then saves
 * the model reached through the binder's handler chain.
 */
package com.eltator.mpnotice.ui

import android.widget.CompoundButton
import com.alibaba.fastjson.JSONObject

internal class PraiseSwitchListener(private val binder: SwitchBinder, private val jsonObject: JSONObject) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The value is stored as 1 or 0; the save on the next line relies on this write coming
        // first.
        jsonObject["praise_and_reward"] = if (isChecked) 1 else 0
        binder.handler.configurator.factory.outer.parent.model.save()
    }

}
