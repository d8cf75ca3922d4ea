package com.eltator.ivwen.home.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.router.RouterWrapper

/** A tap on a channel icon of the recommend header opens the channel's link. */
internal class ChannelItemClickListener(private val channel: JSONObject) : View.OnClickListener {
    override fun onClick(v: View) {
        UmengTracker.track("UM_Event_FirstPageClick", mapOf("UM_Key_ButtonName" to (channel.getString("icon_name") ?: "")))
        RouterWrapper.buildPostcard(channel.getString("uri"))?.navigation(v.context)
    }
}
