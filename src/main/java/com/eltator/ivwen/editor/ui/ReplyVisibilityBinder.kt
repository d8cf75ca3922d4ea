/*
 * Hides the view when viewData's reply_count is 0, including a missing key, and shows it for any
 * other value.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.alibaba.fastjson.JSONObject

class ReplyVisibilityBinder(private val viewData: JSONObject) : (View) -> Unit {
    override fun invoke(view: View) {
        if (this.viewData.getIntValue("reply_count") == 0) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
    }
}
