/*
 * Fills an item's time view with display_time when it is non-empty. Otherwise it shows a relative
 * time formatted by DateDisplayUtils from the item's time field.
 */
package com.eltator.mpnotice.ui

import android.text.TextUtils
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mptools.DateDisplayUtils
import com.umeng.apm.monitor.getLong
import com.umeng.apm.monitor.getString
import java.util.Date

class TimeTextBinder(val jsonViewData: JSONObject): (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        bindTimeText(textView)
    }

    private fun bindTimeText(view: TextView) {
        val text = jsonViewData.getString("display_time", true)
        if (!TextUtils.isEmpty(text)) {
            view.text = text
        } else {
            // "time" is in seconds
            view.text = DateDisplayUtils.formatRelativeTime(Date(1000 * jsonViewData.getLong("time", true)))
        }
    }
}
