/*
 * Records a switch toggle in the shared settings JSON under "comment" and then saves the model
 * reached through the binder's handler chain.
 */
package com.eltator.mpnotice.ui

import android.widget.CompoundButton
import com.alibaba.fastjson.JSONObject

internal class CommentSwitchListener(private val binder: CommentSwitchBinder, private val jsonObject: JSONObject) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The value is stored as 1 or 0, not as a boolean.
        jsonObject["comment"] = if (isChecked) 1 else 0
        // The write above must come first so that the save includes the new value.
        binder.handler.configurator.factory.outer.parent.model.save()
    }

}
