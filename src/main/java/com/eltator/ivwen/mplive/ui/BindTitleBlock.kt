/*
 * Writes the sender's "name" field into the given TextView; the sender must be a JSONObject or the
 * cast throws.
 */
package com.eltator.ivwen.mplive.ui

import android.widget.TextView
import com.alibaba.fastjson.JSONObject

internal class BindTitleBlock(private val sender: Any) : Function1<TextView, Unit> {
    override fun invoke(textView: TextView) {
        textView.text = (sender as JSONObject).getString("name")
    }
}
