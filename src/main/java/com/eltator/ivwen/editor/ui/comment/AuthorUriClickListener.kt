/*
 * Opens the route in the JSON object's "uri" field when the view is tapped, using an empty string
 * when the field is absent.
 */
package com.eltator.ivwen.editor.ui.comment

import android.app.Activity
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper

class AuthorUriClickListener(private val jsonObject: JSONObject, private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val uri = jsonObject.getString("uri")
        // If buildPostcard returns null, the safe call skips navigation.
        RouterWrapper.buildPostcard(uri ?: "")?.navigation(activity)
    }
}
