/*
 * Opens a course when its card is tapped, choosing the route from the item's "on_live" flag. A
 * live item starts the screen at the item's "uri" and waits for its result. Otherwise the author's
 * "uri" is opened with no result expected.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.net.ErrorToast

internal class CourseClickListener(
    private val activity: FragmentActivity,
    private val item: JSONObject,
    private val author: JSONObject,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // getBooleanValue reads a missing "on_live" key as false, so such items take the author
        // route.
        if (item.getBooleanValue("on_live")) {
            val stringExtra = item.getString("uri")
            RouterWrapper.startActivityForResult(activity, stringExtra, null, object :
                AvoidOnResultHelper.ResultCallback {
                override fun onResult(result: Int, data: Intent?) {
                    // Only a cancelled result is reported. A null Intent shows nothing; a "msg"
                    // extra is shown as text; otherwise the "code" extra is shown, falling back to
                    // 0 when absent. ErrorResultCallback handles results the same way.
                    if (result == Activity.RESULT_CANCELED) {
                        when {
                            data==null -> {
                            }
                            data.hasExtra("msg") -> {
                                ErrorToast.showToastMessage(data.getStringExtra("msg"))
                            }
                            else -> {
                                ErrorToast.showErrorCodeToast(data.getIntExtra("code", 0))
                            }
                        }
                    }
                }
            })
        } else {
            // When buildPostcard returns null, the safe call skips navigation and the tap does
            // nothing.
            RouterWrapper.buildPostcard(author.getString("uri"))?.navigation(activity)
        }
    }
}
