/*
 * Shows the notice's detail_text, read through SafeJsonGetters.a, in a TextView, and invoke
 * forwards to bindDetail.
 */
package com.eltator.mpnotice.ui

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.SafeJsonGetters

class DetailTextBinder(private val jsonViewData: JSONObject) : Function1<TextView, Unit> {
    override fun invoke(p1: TextView) {
        bindDetail(p1)
    }
    fun bindDetail(view: TextView) {
        view.text = SafeJsonGetters.a(jsonViewData, "detail_text", true)
    }
}
