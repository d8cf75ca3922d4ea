package com.eltator.ivwen.home.logic

import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.jsonOf

/** The discover tab's sub channels (HomeChannelSubView). */
class HomeMainModel : AbstractViewModel() {
    /** The sub channels' titles, as the view shows them. */
    val titles = ArrayList<String>()

    fun setChannelTitles(channelTitles: List<String>) {
        titles.clear()
        titles.addAll(channelTitles)
    }

    /** Reports a switch of sub channel, by "click" or "slide", to the one titled [resource] at [pos]. */
    fun reportChannelSwitch(type: String, resource: String, pos: Int) {
        GrowthEventTracker.a().a("home_channel", "home_channel_switch", jsonOf("type" to type, "resource" to resource, "pos" to pos).toJSONString())
    }
}
