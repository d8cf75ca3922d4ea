/*
 * Shows the name of the course's nested "tag" object in a TextView, and hides the view when that
 * name is null or empty.
 */
package com.eltator.ivwen.home.ui

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.a

/**
 * 绑定课程标签名称，名称为空时隐藏。
 */
class TagNameBinder(private val sender: Any) : Function1<TextView, Unit> {

    override fun invoke(p1: TextView) {
        bindTagName(p1)
    }

    private fun bindTagName(view: TextView) {
        // The same tag lookup runs twice, once here for the visibility check and once below to
        // read the text.
        view.visibility = if (TextUtils.isEmpty(((sender as JSONObject).a("tag", true, null as JSONObject?)).getString("name"))) View.GONE else View.VISIBLE
        if (!(view.visibility == View.VISIBLE)) {
            return
        }
        view.text = ((sender as JSONObject).a("tag", true, null as JSONObject?)).getString("name")
    }
}
