/*
 * Click handler for one hot-topic row: it navigates to the topic's uri, then logs talk_hot_click
 * with the topic name, the id and a path built from the section's view data.
 */
package com.eltator.ivwen.home.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.EventTracker

internal class HotTopicClickListener(
    private val outer: RenderHotTopicsClosure,
    private val jsonHot: JSONObject
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val uri = jsonHot.getString("uri")

        // A missing uri becomes an empty string; a null postcard skips navigation without stopping
        // the tracking.
        RouterWrapper.buildPostcard(uri ?: "")
			?.navigation(
				outer.outer.outer.outer.outer.outer.activity
			)

        val param = JSONObject()
        param["talk_title"] = jsonHot.getString("name")
        param["talk_id"] = jsonHot.getString("id")
        param["path"] = outer.outer.outer.outer.outer.outer.outer.model.buildPath(
            outer.jsonViewData
        )
        EventTracker.getInstance()
            .trackViewClickExt1("talk", "talk_hot_click", param.toJSONString())
    }
}
