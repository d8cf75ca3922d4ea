/*
 * Turns drags of the seek bar into effect changes for the tab's selected item, and writes each new
 * value back into that item so a later rebind restores it.
 */
package com.eltator.ivwen.mplive.ui

import android.widget.SeekBar
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

class FilterSeekBarListener(
    private val owner: FilterPanelLambda,
    private val items: JSONArray
) : SeekBar.OnSeekBarChangeListener {
    // Only progress changes made while the user drags the bar update the effect
    private var userTouched = false

    override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (userTouched && bar != null) {
            val selectedIndex = owner.tab.effectTab.getIntValue("tab_selected_position")
            // Dragging to 40 with selection 1 stores 40 in item 1's item_value and sends 40 with
            // item 1's name.
            val itemMap = items.getJSONObject(selectedIndex)
            itemMap["item_value"] = bar.progress
            owner.tab.task.model.applyEffect(
                JSONObject().apply {
                    this["type"] = owner.tab.effectTabName
                    this["action"] = itemMap.getString("item_name")
                    this["value"] = itemMap.getIntValue("item_value")
                },
                true
            )
        }
    }

    override fun onStartTrackingTouch(bar: SeekBar?) {
        this.userTouched = true
    }

    override fun onStopTrackingTouch(bar: SeekBar?) {
        this.userTouched = false
    }
}
