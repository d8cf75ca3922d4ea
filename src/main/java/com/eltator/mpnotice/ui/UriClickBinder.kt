/*
 * Makes a LinearLayout open the route named in the notice's uri field when it is tapped, and
 * invoke forwards to bindUriClick.
 */
package com.eltator.mpnotice.ui

import android.view.View
import android.widget.LinearLayout
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.SafeJsonGetters

class UriClickBinder(private val jsonViewData: JSONObject) : Function1<LinearLayout, Unit> {
    override fun invoke(p1: LinearLayout) {
        bindUriClick(p1)
    }
    fun bindUriClick(view: LinearLayout) {
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // The uri value is read through SafeJsonGetters.a on every tap, and the ?. call
                // skips navigation when buildPostcard returns null.
                RouterWrapper.buildPostcard(SafeJsonGetters.a(jsonViewData, "uri", true))
                        ?.navigation()
            }

        })
    }
}
