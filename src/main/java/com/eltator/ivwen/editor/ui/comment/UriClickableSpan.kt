/*
 * A text span that, when tapped, opens the route in the JSON object's "uri" field, with an empty
 * string as the fallback when the field is missing.
 */
package com.eltator.ivwen.editor.ui.comment

import android.app.Activity
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper

class UriClickableSpan(private val jsonObject: JSONObject, private val activity: Activity) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        // super is not called, so the paint keeps its own colour rather than the link colour, and
        // it gets no underline.
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        val uri = jsonObject.getString("uri")
        RouterWrapper.buildPostcard(uri ?: "")?.navigation(activity)
    }
}
