/*
 * Listener for the refresh-notify view that shows the sender's tip text and restyles the notify
 * bar.
 */
package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPView

internal class HandleRefreshNotifyClosure(val outer: BindNotifyListenerClosure) :
    (MPView, Any, String) -> Unit {
    override fun invoke(mpView: MPView, sender: Any, propName: String) {
        // A sender that is not a JSONObject throws a ClassCastException here.
        val jsonViewData = sender as JSONObject

        mpView.configureChild(R.id.home_feed_refresh_notify_txt, ShowTipTextClosure(jsonViewData))

        mpView.configureChild(R.id.home_feed_refresh_notify_sp, StyleNotifyBarClosure(this))
    }
}
