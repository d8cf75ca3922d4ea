package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AppHelper
import com.eltator.ivwen.app.MPAccountService
import com.eltator.ivwen.app.MPCache
import com.eltator.ivwen.app.RxViewModel
import com.umeng.apm.monitor.axa
import com.umeng.apm.monitor.axz
import com.umeng.apm.monitor.ays
import com.umeng.apm.monitor.bcy

/**
 * The discover tab (the home feed's tab of the main screen): its channel pager's state (the
 * titles, the channel asked for, the selected title), the header theme and the channel the user
 * is reading ([setTagName], [setPath]). Each channel page has a model of its own, nested here,
 * that reaches the tab through its discoverTab.
 */
open class HomeDiscoverTabModel(
    @JvmField var executors: axa,
    @JvmField var homeService: axz,
    @JvmField var giftService: ays,
    @JvmField var accountService: MPAccountService,
    @JvmField var cache: MPCache,
    @JvmField var appHelper: AppHelper
) : RxViewModel() {

    private var channelIndex = -1
    private var currentTitle = ""
    private var titles: List<String> = emptyList()
    private var liveIndex = ""
    private var themeEnabled = false
    private var themeAlpha = 0f
    private var guideShown = false
    private var tagName = ""
    private var path = ""
    private var latestCourseVer = ""

    /** The channel asked for by a link (dis_column_router), or -1 for the default one. */
    fun getChannelIndex(): Int = channelIndex

    fun setChannelIndex(index: Int) {
        channelIndex = index
    }

    fun getCurrentTitle(): String = currentTitle

    fun setCurrentTitle(title: String) {
        currentTitle = title
        a("HomeDiscoverTabModel:currentTitle", title)
    }

    fun setTitles(titles: List<String>) {
        this.titles = titles
    }

    fun getTitles(): List<String> = titles

    /** The live room index a "/channel/live" link asked for ("" for none). */
    fun setLiveIndex(index: String) {
        liveIndex = index
    }

    fun getLiveIndex(): String = liveIndex

    /** Forgets the channel choice of a link, so the pager is built again on the default channel. */
    fun reloadChannels() {
        liveIndex = ""
        a("HomeDiscoverTabModel:channels:reload")
    }

    /** The user moved to channel [index] ([title]); [source] is "slide" for a swipe, "auto" for the app's choice. */
    fun switchTab(source: String, title: String, index: Int) {
        val params = JSONObject()
        params["source"] = source
        params["title"] = title
        params["index"] = index
        a("HomeDiscoverTabModel:switchTab", params)
    }

    /** The header has a theme (a background image or colour from the home theme config). */
    fun isThemeActive(): Boolean = themeEnabled

    fun setThemeEnabled(enabled: Boolean) {
        themeEnabled = enabled
    }

    /** How far the theme's mask covers the header (0 expanded .. 1 collapsed). */
    fun getThemeAlpha(): Float = themeAlpha

    fun setThemeAlpha(alpha: Float) {
        themeAlpha = alpha
    }

    /** The pager's swipe between channels is never locked by this tab. */
    fun isScrollLocked(): Boolean = false

    /** Whether the lecture channel's guide is on screen. */
    fun isGuideNeeded(): Boolean = guideShown

    fun setGuideShown(shown: Boolean) {
        guideShown = shown
    }

    /** Live rooms show in the follow channel when the app's live switch is on. */
    fun isLiveEnabled(): Boolean = bcy.b("config_live_enable", true)

    /** The sign button's config as the server sent it (config_sign), or an empty one. */
    fun getSignConfig(): JSONObject {
        val text = bcy.b("config_sign", null)
        return try {
            if (text.isNullOrEmpty()) JSONObject() else JSONObject.parseObject(text)
        } catch (e: Exception) {
            JSONObject()
        }
    }

    /** The version of the lecture channel's latest content the server announced. */
    fun getLatestCourseVer(): String = latestCourseVer

    fun setLatestCourseVer(version: String) {
        latestCourseVer = version
    }

    /** The channel the user is reading (for the feeds' reports). */
    fun setTagName(name: String) {
        tagName = name
    }

    fun tabKey(): String = tagName

    /** The route a link asked to open in this tab ("" once handled). */
    fun currentPath(): String = path

    fun setPath(path: String) {
        this.path = path
    }

    /** Tells the channel pages to load again. */
    fun reload() {
        a("HomeDiscoverTabModel:reload")
    }

    /** The follow channel's page. */
    class HomeFollowingModel(@JvmField val discoverTab: HomeDiscoverTabModel) : RxViewModel()

    /** The short content ("说说") channel's page. */
    class HomeShortContentModel(@JvmField val discoverTab: HomeDiscoverTabModel) : RxViewModel()

    /** The video channel's page. */
    class HomeVideoModel(@JvmField val discoverTab: HomeDiscoverTabModel) : RxViewModel()

    /** The live ("讲堂") channel's page. */
    class HomeLivingModel(@JvmField val discoverTab: HomeDiscoverTabModel) : RxViewModel()

    /** The recommend channel's page. */
    class HomeBestModel(@JvmField val discoverTab: HomeDiscoverTabModel) : RxViewModel() {

        fun setTagName(name: String) {
            discoverTab.setTagName(name)
        }

        /** Asks the tab's pages for fresh content. */
        fun refresh() {
            discoverTab.reload()
        }
    }
}
