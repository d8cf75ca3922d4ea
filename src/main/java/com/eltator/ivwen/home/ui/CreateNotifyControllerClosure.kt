/*
 * Factory that builds the refresh-notify item as an MPView over its layout, passing
 * BindNotifyListenerClosure, which registers HandleRefreshNotifyClosure as the view's property
 * listener.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.ViewController

internal class CreateNotifyControllerClosure(val outer: HomeFeedItemBinder) :
    () -> ViewController {
    override fun invoke(): ViewController {
        return MPView(
            outer.outer.activity,
            R.layout.home_ui_feed_item_refresh_notify,
            BindNotifyListenerClosure(this)
        );
    }
}
