/*
 * Copies the notice's title into a TextView with a plain getString, and invoke forwards to
 * bindPlainTitle.
 */
package com.eltator.mpnotice.ui

import android.widget.TextView
import com.alibaba.fastjson.JSONObject

class PlainTitleBinder(private val jsonViewData: JSONObject) : Function1<TextView, Unit> {
    override fun invoke(p1: TextView) {
        bindPlainTitle(p1)
    }

    fun bindPlainTitle(view: TextView) {
        view.text = jsonViewData.getString("title")
    }
}
