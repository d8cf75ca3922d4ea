package com.eltator.ivwen.mpmine.main

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.SafeJsonGetters

/** A user in the recommendations of the mine page: opens that user's column. */
internal class RecommendUserClickHandler(private val activity: FragmentActivity) : (JSONObject) -> Unit {
    override fun invoke(user: JSONObject) {
        RouterWrapper.buildPostcard(SafeJsonGetters.a(user, "uri", true))?.navigation(activity)
    }
}
