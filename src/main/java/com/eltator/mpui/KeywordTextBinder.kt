/*
 * Sets a TextView's text to the rcmd_word field of the JSON keyword item.
 */
package com.eltator.mpui

import android.widget.TextView
import com.alibaba.fastjson.JSONObject

class KeywordTextBinder(private val keyword: Any?) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.text = (keyword as JSONObject).getString("rcmd_word")
    }
}
