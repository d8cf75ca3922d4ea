package com.eltator.ivwen.home.service

import com.umeng.apm.monitor.MmkvUtils

/**
 * The home module's lookups: the discover channels, and the refresh types the feeds report
 * ([HomeFeedTypes]).
 */
class HomeServiceLocator private constructor() {

    /** The refresh type a pull-down gives the feed. */
    fun refreshParams(): String = HomeFeedTypes.PULL_DOWN

    /** The refresh type a load-more gives the feed. */
    fun loadMoreParams(): String = HomeFeedTypes.PULL_UP

    companion object {
        @JvmField
        val instance = HomeServiceLocator()

        @JvmField
        val HomeFeedTypes = com.eltator.ivwen.home.service.HomeFeedTypes

        /**
         * The channels of the discover tab: the main channels the server last sent (stored by
         * AppService under "_main_channel"), or, before it has sent any, the follow and recommend
         * channels (the recommend one selected).
         */
        @JvmStatic
        fun getChannelListJson(): String {
            val stored = MmkvUtils.getString("_main_channel", "")
            if (!stored.isNullOrEmpty() && stored != "[]") return stored
            return DEFAULT_CHANNELS
        }

        private const val DEFAULT_CHANNELS =
            "[{\"uri\":\"/follow/page\",\"tag_name\":\"关注\"}," +
                "{\"uri\":\"/recommend/articles\",\"tag_name\":\"推荐\",\"default\":true}]"

        @JvmStatic
        fun pullRefresh(): String = HomeFeedTypes.PULL_DOWN

        @JvmStatic
        fun mainTabClick(): String = HomeFeedTypes.TAB_CLICK

        @JvmStatic
        fun isCurrentRoute(route: String): Boolean = HomeFeedTypes.isRouteActive(route)
    }
}
