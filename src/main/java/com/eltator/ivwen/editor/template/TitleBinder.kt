/*
 * Sets the text view to the item JSON's name string; a missing name key yields null, which shows
 * empty text.
 */
package com.eltator.ivwen.editor.template

import android.widget.TextView
import com.alibaba.fastjson.JSONObject

class TitleBinder(private val jsonViewData: JSONObject) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        this.bindName(textView)
    }

    private fun bindName(titleView: TextView) {
        titleView.text = jsonViewData.getString("name")
    }
}
