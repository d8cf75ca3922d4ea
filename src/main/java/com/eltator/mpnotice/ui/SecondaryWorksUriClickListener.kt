/*
 * Routes to the works_uri inside the binder's ext object, without the isMessage flag the uri
 * listener adds. It refreshes the notices through binder.scope.controller when no route matches.
 */
package com.eltator.mpnotice.ui

import android.content.Context
import android.view.View
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.eltator.ivwen.router.RouterWrapper

internal class SecondaryWorksUriClickListener(private val binder: NoticeAbstractBinder) : View.OnClickListener {
    override fun onClick(v: View) {
        // ext and works_uri are looked up on each tap, not when the listener is built.
        RouterWrapper.buildPostcard(binder.jsonViewData.getJSONObject("ext").getString("works_uri"))?.navigation(binder.mpView.activity as Context, object : NavigationCallback {
            override fun onFound(postcard: Postcard?) {

            }

            override fun onLost(postcard: Postcard?) {
                NoticeActivityController.refreshNotices(binder.scope.controller)
            }

            override fun onArrival(postcard: Postcard?) {
            }

            override fun onInterrupt(postcard: Postcard?) {
            }

        })
    }
}
