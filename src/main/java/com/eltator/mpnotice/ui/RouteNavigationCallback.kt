/*
 * Reacts to router navigation started by ThanksClickListener; only a lost route does anything,
 * handing control to the controller's handleRouteLost.
 */
package com.eltator.mpnotice.ui

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback

class RouteNavigationCallback(private val thanks: ThanksClickListener): NavigationCallback {
    override fun onFound(postcard: Postcard?) {
    }

    override fun onLost(postcard: Postcard?) {
        thanks.binder.scope.controller.handleRouteLost()
    }

    override fun onArrival(postcard: Postcard?) {
    }

    override fun onInterrupt(postcard: Postcard?) {
    }

}
