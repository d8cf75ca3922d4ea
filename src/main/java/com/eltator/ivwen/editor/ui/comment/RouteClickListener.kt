/*
 * Navigates to the route string given at construction when the view is tapped, using the supplied
 * activity.
 */
package com.eltator.ivwen.editor.ui.comment

import android.app.Activity
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper

class RouteClickListener(private val route: String, private val jsonObject: JSONObject, private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // If buildPostcard returns null, nothing happens.
        RouterWrapper.buildPostcard(route)?.navigation(activity)
    }
}
