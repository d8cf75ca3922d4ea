package com.eltator.ivwen.home.service

import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.MmkvUtils
import com.umeng.apm.monitor.GlobalKvStore

/**
 * How a feed was refreshed, as the feeds report it with a channel refresh ("type"), and which
 * discover channels the app holds: the sub channels the server last sent for the user (stored by
 * AppService under "<user id>_sub_channel") and the channel the user last selected (stored by the
 * discover tab under "channel_select").
 */
object HomeFeedTypes {
    const val PULL_DOWN = "pull_down"
    const val PULL_UP = "pull_up"
    const val TAB_CLICK = "tab_click"

    /** A pull-down refresh. */
    @JvmStatic
    fun firstType(): String = PULL_DOWN

    /** A load-more at the end of the list. */
    @JvmStatic
    fun secondType(): String = PULL_UP

    @JvmStatic
    fun refreshAction(): String = PULL_DOWN

    @JvmStatic
    fun loadMoreAction(): String = PULL_UP

    /** The refresh type a feed reports for a refresh the user asked for. */
    @JvmStatic
    fun feedType(): String = PULL_DOWN

    /** The sub channel tabs (a JSON array of {uri, tag_name}) the server last sent for this user, or "". */
    @JvmStatic
    fun getHomeChannelTabs(): String =
        MmkvUtils.getString("${AccountPrefs.getInstance().userIdOrDefault}_sub_channel", "") ?: ""

    /** Whether the discover channel the user is on is the one at [route]. */
    @JvmStatic
    fun isRouteActive(route: String): Boolean {
        val selected = GlobalKvStore.b("channel_select", "") ?: ""
        return selected.isNotEmpty() && selected.contains(route)
    }
}
