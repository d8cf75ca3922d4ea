package com.eltator.ivwen.editor.ui

import android.widget.TextView
import com.alibaba.fastjson.JSONObject

/**
 * Shows one template's name under its cover.
 */
class ItemBottomTextBinder(private val item: JSONObject) : (TextView) -> Unit {
    override fun invoke(name: TextView) {
        name.text = item.getString("name")
    }
}
