/*
 * Navigates to the uri in ext.reply_data when the thanks button is tapped, then logs a thanks
 * click.
 */
package com.eltator.mpnotice.ui

import android.view.View
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.GrowthEventTracker

class ThanksClickListener(val binder: ReplyDataBinder): View.OnClickListener {
    override fun onClick(v: View?) {
        // A missing reply_data or uri becomes an empty string; navigation runs only if
        // buildPostcard returns non-null, and the event is logged either way.
        RouterWrapper.buildPostcard(
            binder.jsonViewData.getJSONObject("ext").getJSONObject("reply_data")?.getString(
                "uri"
            ) ?: ""
        )?.navigation(binder.mpView.activity, RouteNavigationCallback(this))
        GrowthEventTracker.a().a("message_praise", "thanks_click")
    }
}
