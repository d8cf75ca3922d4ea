/*
 * Shows the action bar's subscribe label and sets its text from subscribe_type.
 */
package com.eltator.ivwen.mpmine.main.other

import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.SafeJsonGetters

internal class SubscribeTextBinder(
    private val user: JSONObject
) : (TextView) -> Unit {

    override operator fun invoke(p1: TextView) {
        p1.updateSubscribeText()
    }


    fun TextView.updateSubscribeText() {
        visibility = View.VISIBLE
        val subscribeType = SafeJsonGetters.c(user, "subscribe_type", true)
        // Only 0 and 3 set text. Other values keep the view's existing text, though the view is
        // still made visible.
        when (subscribeType) {
            0 -> text = "关注"
            3 -> text = "回关"
        }
    }
}
