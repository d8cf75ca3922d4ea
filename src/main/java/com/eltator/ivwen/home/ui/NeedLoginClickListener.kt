/*
 * Opens an item on tap, sending it through the controller's login flow when the item requires
 * sign-in.
 */
package com.eltator.ivwen.home.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.SafeJsonGetters
import com.eltator.ivwen.router.RouterWrapper

internal class NeedLoginClickListener(
    private val controller: HomeLivingController,
    private val activity: FragmentActivity,
    private val item: JSONObject,
) : View.OnClickListener {

    override fun onClick(v: View) {
        // A missing "need_login" key reads as false, so the item opens directly.
        if (item.getBooleanValue("need_login")) {
            HomeLivingController.openWithLogin(controller, activity, item)
        } else {
            // The route comes from the item's "uri". If no postcard is built, the tap does
            // nothing.
            RouterWrapper.buildPostcard(SafeJsonGetters.a(item, "uri", true))?.navigation(activity)
        }
    }
}
