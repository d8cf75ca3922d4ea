/*
 * Puts the notice's card_detail value, read through SafeJsonGetters.a, into a TextView, and invoke
 * forwards to bindCardDetail.
 */
package com.eltator.mpnotice.ui

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.SafeJsonGetters

class CardDetailBinder(private val jsonViewData: JSONObject) : Function1<TextView, Unit> {
    override fun invoke(p1: TextView) {
        bindCardDetail(p1)
    }

    fun bindCardDetail(view: TextView) {
        view.text = SafeJsonGetters.a(jsonViewData, "card_detail", true)
    }
}
