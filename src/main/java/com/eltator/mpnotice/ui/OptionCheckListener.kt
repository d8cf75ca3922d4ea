/*
 * When the switch is toggled, this writes 1 or 0 under stranger_im into the shared settings JSON
 * object. It then saves the model, which it reaches by walking the state binder's outer chain.
 */
package com.eltator.mpnotice.ui

import android.widget.CompoundButton
import com.alibaba.fastjson.JSONObject

class OptionCheckListener(private val stateBinder: OptionStateBinder, private val json: JSONObject): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        json["stranger_im"] = if (isChecked) 1 else 0
        stateBinder.outer.outer.outer.outer.parent.model.save()
    }
}
