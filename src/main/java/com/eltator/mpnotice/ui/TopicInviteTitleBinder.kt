package com.eltator.mpnotice.ui

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.SafeJsonGetters

class TopicInviteTitleBinder(private val jsonViewData: JSONObject) : Function1<TextView, Unit> {
    override fun invoke(p1: TextView) {
        bindTitle(p1)
    }

    /**
     * Same key as PlainTitleBinder, but routed through SafeJsonGetters.a rather than raw getString.
     */
    fun bindTitle(view: TextView) {
        view.text = SafeJsonGetters.a(jsonViewData, "title", true)
    }
}
