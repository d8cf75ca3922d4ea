/*
 * Handles a tap on the contact card by asking for contact-read permission. The result goes to a
 * ContactPermissionListener, which reaches back through this object for the card's JSON and the
 * factory's activity and controller.
 */
package com.eltator.ivwen.home.ui

import android.Manifest
import android.app.Activity
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.permission.PermissionRequest
import com.umeng.apm.monitor.GrowthEventTracker

internal class ContactCardClickBinder(
        internal val cardBinder: ContactCardBinder,
        internal val jsonViewData: JSONObject
) : (View) -> Unit {

    override fun invoke(root: View) {
        onContactCardClick(root)
    }

    internal fun onContactCardClick(root: View) {
        // The factory's FragmentActivity is cast to Activity for the request. This binder is
        // handed to the listener so it can read jsonViewData later.
        PermissionRequest.from(cardBinder.setup.factory.activity as Activity)
                .permission(Manifest.permission.READ_CONTACTS)
                .callback(ContactPermissionListener(this))
        GrowthEventTracker.a().a("focus","synchro_click")
    }

}
