/*
 * Shows a sender identity label whose text and visibility come from sender_identity, and opens the
 * sender's user column when it is tapped.
 */
package com.eltator.mpnotice.ui

import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper

class SenderIdentityBinder(private val jsonViewData: JSONObject) : Function1<TextView, Unit> {
    override fun invoke(p1: TextView) {
        bindIdentity(p1)
    }
    fun bindIdentity(view: TextView) {
        // Identity 2 shows 主持人 and identity 1 stays visible with empty text. Any other value hides
        // the view, including a missing key, which reads as 0.
        view.text = if (jsonViewData.getIntValue("sender_identity") == 2) "主持人" else ""
        view.visibility = if (jsonViewData.getIntValue("sender_identity") == 1 || jsonViewData.getIntValue("sender_identity") == 2) View.VISIBLE else View.GONE
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // A zero or missing sender_user_id skips navigation, while an id of 8 builds
                // author_id=8.
                if (jsonViewData.getIntValue("sender_user_id") != 0) {
                    RouterWrapper.buildPostcard("meipian://user/column?author_id=${jsonViewData.getIntValue("sender_user_id")}")
                            ?.navigation()
                }
            }

        })
    }
}
