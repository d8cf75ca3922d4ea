/*
 * Opens the uri in a NoticeAbstractBinder's JSON data, flagged isMessage=1, inside the binder's
 * MPView activity. It refreshes the notices through binder.scope.controller when the route cannot
 * be found.
 */
package com.eltator.mpnotice.ui

import android.content.Context
import android.view.View
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.eltator.ivwen.router.RouterWrapper

internal class SecondaryUriClickListener(private val binder: NoticeAbstractBinder) : View.OnClickListener {
    override fun onClick(v: View) {
        RouterWrapper.buildPostcard(binder.jsonViewData.getString("uri"))?.withInt("isMessage", 1)
                ?.navigation(binder.mpView.activity as Context, object : NavigationCallback {
                    override fun onFound(postcard: Postcard?) {

                    }

                    // Only the lost-route callback acts; the others are empty.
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
