/*
 * On click, navigates to the view data's collection_home_uri from the activity reached through the
 * closure chain, then records a tracking event.
 */
package com.eltator.ivwen.home.ui

import android.view.View
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.EventTracker

internal class BindItemClickListener(private val outer: BindItemClickClosure) : View.OnClickListener {
    override fun onClick(v: View?) {
        val collectionHomeUri =
            outer.jsonViewData.getString("collection_home_uri")

        // A missing uri is passed as an empty string; a null postcard skips navigation, but the
        // click is still tracked.
        RouterWrapper.buildPostcard(collectionHomeUri ?: "")
            ?.navigation(
                outer.outer.outer.outer.outer.outer.activity
            )

        EventTracker.getInstance()
            .trackViewClick("talk", "meiyou_talking")
    }
}
