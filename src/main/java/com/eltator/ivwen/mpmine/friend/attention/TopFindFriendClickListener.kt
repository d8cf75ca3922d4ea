/*
 * Handles taps on the find-friend entry above the list, outside the adapter, with the same event
 * and route as AttentionNoMoreInjector.
 */
package com.eltator.ivwen.mpmine.friend.attention

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.GrowthEventTracker

class TopFindFriendClickListener : View.OnClickListener {

    /**
     * The clicked view is ignored, so one instance can serve any view.
     */
    override fun onClick(v: View?) {
        val trackJson = JSONObject()
        trackJson["source"] = "mine"
        trackJson["location"] = "top"
        GrowthEventTracker.a().a("column_follow_list", "find_friend_click", trackJson.toJSONString())
        ARouter.getInstance().build("/friend/home").withString("__path__", "find_friend_rcmd_interest").navigation()
    }
}
