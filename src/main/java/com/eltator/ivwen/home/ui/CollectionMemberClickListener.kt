/*
 * Turns a tap on a collection member into navigation to the "uri" value held in that member's
 * data.
 */
package com.eltator.ivwen.home.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.SafeJsonGetters

/**
 * - 合集成员点击事件
 */
internal class CollectionMemberClickListener(private val data: JSONObject) : View.OnClickListener {
    override fun onClick(view: View) {
        // A null postcard from buildPostcard skips navigation, so a missing or unroutable uri
        // makes the tap do nothing.
        RouterWrapper.buildPostcard(SafeJsonGetters.a(data, "uri", true))?.navigation()
    }
}
