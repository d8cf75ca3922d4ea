/*
 * Works like OptionCheckListener but for the system key. A toggle writes 1 or 0 into the settings
 * JSON object and saves the model reached through the state binder's outer chain.
 */
package com.eltator.mpnotice.ui

import android.widget.CompoundButton
import com.alibaba.fastjson.JSONObject

class SwitchCheckListener(private val stateBinder: SwitchStateBinder, private val json: JSONObject): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        json["system"] = if (isChecked) 1 else 0
        stateBinder.outer.outer.outer.outer.parent.model.save()
    }
}
