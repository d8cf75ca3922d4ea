/*
 * Sets a text view to the template's name field; getString yields null when the field is absent.
 */
package com.eltator.ivwen.editor.template

import android.widget.TextView
import com.alibaba.fastjson.JSONObject

class BindTemplateName(val jsonViewData: JSONObject) : (TextView) -> Unit {
    override fun invoke(receiver: TextView) {
        bindTemplateName(receiver)
    }

    fun bindTemplateName(receiver: TextView) {
        receiver.text = jsonViewData.getString("name")
    }
}
