/*
 * Sets the TextView's text from the item's nickname field; the item must be a JSONObject.
 */
package com.eltator.ivwen.mplive.ui

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.SafeJsonGetters

internal class SenderNicknameBinder(sender: Any) : Function1<TextView, Unit> {
    private val sender: Any = sender

    override operator fun invoke(textView: TextView) {
        textView.setText(SafeJsonGetters.a(sender as JSONObject, "nickname", true))
    }
}
