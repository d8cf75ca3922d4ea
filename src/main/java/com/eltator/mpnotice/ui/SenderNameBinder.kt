/*
 * Shows the sender's username, read through SafeJsonGetters.a, in a TextView, and sends a tap to
 * that sender's user column.
 */
package com.eltator.mpnotice.ui

import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.SafeJsonGetters

class SenderNameBinder(private val jsonViewData: JSONObject) : Function1<TextView, Unit> {
    override fun invoke(p1: TextView) {
        bindSender(p1)
    }

    fun bindSender(view: TextView) {
        view.text = SafeJsonGetters.a(jsonViewData, "sender_username", true)
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // getIntValue turns a missing sender_user_id into 0, which skips navigation, while
                // an id of 42 builds author_id=42.
                if (jsonViewData.getIntValue("sender_user_id") != 0) {
                    RouterWrapper.buildPostcard("meipian://user/column?author_id=${jsonViewData.getIntValue("sender_user_id")}")
                            ?.navigation()
                }
            }

        })
    }
}
