package com.eltator.mpnotice.ui

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.atx

class TopicInviteTitleBinder(private val jsonViewData: JSONObject) : Function1<TextView, Unit> {
    override fun invoke(p1: TextView) {
        bindTitle(p1)
    }

    /**
     * Same key as PlainTitleBinder, but routed through atx.a rather than raw getString.
     */
    fun bindTitle(view: TextView) {
        view.text = atx.a(jsonViewData, "title", true)
    }
}
