/*
 * Handles a tap on a feed card. It opens the route stored under "detail_uri", then notifies the
 * host model that the card was clicked.
 */
package com.eltator.ivwen.home.ui.feedcard.article

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.router.RouterWrapper

internal class FeedCardClickListener(
    private val outer: MainBinder,
    private val video: JSONObject,
    private val sender: Any,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        RouterWrapper.buildPostcard(video.getString("detail_uri") ?: "")?.navigation(outer.outer.activity)
        // The sender must be a JSONObject. It is changed in place, gaining every video field plus
        // a content-type label, before it is passed on.
        VideoView.getHost(outer.outer.outer).model.notifyChangedWith("FeedCardController:main:clicked", (sender as JSONObject).apply {
            putAll(video)
            put("__contentType__", WorksType.valueOf(video.getIntValue("works_type")).nameInHans())
        })
    }
}
