/*
 * Binds the search row of the follow list, so that a tap records a search_click event and then
 * routes to the follow-list search page.
 */
package com.eltator.ivwen.mpmine.friend.attention

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpmine.R
import com.umeng.apm.monitor.GrowthEventTracker
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

class AttentionSearchInjector : SlimInjector<AttentionSearchData> {
    override fun onInject(data: AttentionSearchData?, injector: IViewInjector<out IViewInjector<*>>?) {
        // A null injector throws here, and the AttentionSearchData item itself is not used.
        injector!!.clicked(R.id.search_rlt) {
            //点击搜索
            val trackJson = JSONObject()
            trackJson["source"] = "mine"
            // Unlike the find-friend events, this one sends only the source key and no location.
            GrowthEventTracker.a().a("column_follow_list", "search_click", trackJson.toJSONString())
            ARouter.getInstance().build("/search/followList").navigation()
        }
    }

}
