package com.eltator.ivwen.mpmine.main

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker

/** The second entry of the mine page's promotion row: reports the tap and opens the entry's uri. */
internal class SecondAdSourceClickListener(private val source: JSONObject, private val view: MineView) : View.OnClickListener {
    override fun onClick(v: View?) {
        GrowthEventTracker.a().a("mine", "source_click", source.toJSONString())
        RouterWrapper.buildPostcard(SafeJsonGetters.a(source, "uri", true))?.navigation(view.activity)
    }
}
