/*
 * Drives the header and channel pager of the home discover screen. a(layoutInflater, container)
 * inflates the layout and wires the collapsing app bar, the theme background, the search box and
 * the pager listener. It then calls setupChannels, which turns the channel JSON into fragments,
 * titles and URIs, binds the pager and the tab strip, and lets computeChannelIndex pick the
 * opening page. After that, onPageSelected keeps the channelSelect* fields, the model and the tab
 * badges in step with the visible page. Named events reaching `listener` reload the channels,
 * change the page or expand the header. The views are lateinit, so a(...) must run before
 * applyHomeTheme or any red-dot method is called.
 */
package com.eltator.ivwen.home.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.binioter.guideview.Guide
import com.google.android.material.appbar.AppBarLayout
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.home.service.HomeServiceLocator
import com.eltator.ivwen.mine.LoginCallBack
import com.eltator.ivwen.mine.MPLoginService
import com.eltator.ivwen.mine.MineService
import com.eltator.ivwen.mpcommon.bean.eventbus.FollowRedDot
import com.eltator.ivwen.mpcommon.bean.eventbus.ShortContentRedDot
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.noscrollviewpager.NoScrollViewPager
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ViewMetrics
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.PropertyChangeNotifier
import com.umeng.apm.monitor.AppPropertyChangeHub
import com.umeng.apm.monitor.ModelBoundViewController
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.GlobalKvStore
import com.umeng.apm.monitor.DpConverter
import kotlin.math.max
import kotlin.math.min
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule
import org.greenrobot.eventbus.EventBus
import android.content.Context
import androidx.core.content.ContextCompat
import com.eltator.mpui.indicator.MPLinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

/**
 * Binds a HomeDiscoverTabModel to the discover header and also handles clicks on the search box.
 * The model is a private var with no setter, so every accessor returns the instance given to the
 * constructor.
 */
class DiscoverTabController(
    activity: FragmentActivity,
    private val fragment: Fragment,
    private var model: HomeDiscoverTabModel
) : ModelBoundViewController<HomeDiscoverTabModel>(activity), View.OnClickListener {
    /**
     * Returns the same model as getTabModel, so both paths always hand out one instance.
     */
    override fun b(): HomeDiscoverTabModel = getTabModel()

    fun getTabModel(): HomeDiscoverTabModel = model

    private lateinit var searchLayout: LinearLayout
    private lateinit var vTabs: MagicIndicator
    private lateinit var vPager: NoScrollViewPager
    private lateinit var lineTab: View

    private lateinit var adapter: ChannlePageAdapter
    private lateinit var commonNavigator: CommonNavigator
    private lateinit var appBar: AppBarLayout
    private lateinit var vContainerTop: View

    /**
     * Set on a drag start (state 1) and cleared at the next idle (state 0). It is still true when
     * onPageSelected fires during that swipe, which lets swipes be told apart from taps and
     * programmatic moves.
     */
    private var userDragging = false

    private lateinit var tvSign: TextView
    private lateinit var btnSign: FrameLayout
    private lateinit var ivThemeBg: MPDraweeView
    private lateinit var vThemeMask: View
    /**
     * Set to true by the "feeds:update:channel" event. Together with receiveResource, it decides
     * whether the model's channel index is reset to -1.
     */
    var needShowNewsRed = false
    var receiveResource = false
    /**
     * Set to true only by showNewsRedDot while the "头条" badge window is open. While it is true,
     * showShortContentRedDot and showVideoChannelRedDot add no badge.
     */
    private var launchLogin = false

    /**
     * Reacts only to "HomeDiscoverTabModel:setScroll": swiping is turned on whenever the model's
     * isScrollLocked() is false. Every other name is left to super.
     */
    override fun a(sender: Any, propertyName: String) {
        super.a(sender, propertyName)
        when (propertyName) {
            "HomeDiscoverTabModel:setScroll" ->
                vPager.setScanScroll(!getTabModel().isScrollLocked())
        }
    }

    /**
     * Created near the end of a(...), after setupChannels. The page listener checks isInitialized
     * because a page may be selected before the controller exists.
     */
    lateinit var btnSignController: SignController

    /**
     * Builds the whole screen. The order matters: views are looked up before the listeners that
     * use them, and setupChannels needs vPager and vTabs. The sign button comes last because
     * tvSign must exist before applyHomeTheme can recolour it.
     */
    override fun a(layoutInflater: LayoutInflater, container: ViewGroup): View {
        // A missing value (null becomes 0L) or a stored "0" counts as unset. In that case the
        // current milliseconds are passed to GlobalKvStore.a under "680_first_init_time", and the
        // "讲堂" branch later measures its three-day window from that value.
        val uid = GlobalKvStore.b("680_first_init_time", "0")?.toLong() ?: 0L
        if (uid == 0L) {
            GlobalKvStore.a("680_first_init_time", System.currentTimeMillis().toString())
        }
        // B() is dereferenced with !! from here on for every view lookup.
        e(MPView(
            D(),
            R.layout.home_ui_discover_channel_v2021_layout,
            { }
        ).build(layoutInflater, container))

        // Ties `listener` to the root view's window state: it is passed to the hub's a() on attach
        // and to b() on detach.
        B()?.addOnAttachStateChangeListener(object: View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View) {
                AppPropertyChangeHub.a.a().b(listener)
            }

            override fun onViewAttachedToWindow(v: View) {
                AppPropertyChangeHub.a.a().a(listener)
            }

        })

        ivThemeBg = B()!!.findViewById(R.id.iv_theme_bg)
        // The height is the status bar height plus ViewMetrics.a(44), the same 44 that sets
        // themeHeight below. The image therefore spans the status bar plus the strip that fades
        // out as the bar collapses.
        ivThemeBg.layoutParams = ivThemeBg.layoutParams.apply {
            height = DensityUtils.getStatusBarHeight(D()) + ViewMetrics.a(44)
        }
        ivThemeBg.fitBottom()
        vThemeMask = B()!!.findViewById(R.id.v_theme_mask)
        // Starts fully transparent. Only the offset listener raises it, and only while the model's
        // theme is active.
        vThemeMask.alpha = 0f
        vTabs = B()!!.findViewById(R.id.v_tabs)

        vContainerTop = B()!!.findViewById(R.id.v_container_top)
        val topParams = vContainerTop.layoutParams
        val behaviorParams = (topParams as? AppBarLayout.LayoutParams)
        if (behaviorParams != null) {
            // SCROLL together with ENTER_ALWAYS lets the top container scroll away with the
            // content and return as soon as the user scrolls back down.
            behaviorParams.scrollFlags =
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
            vContainerTop.layoutParams = behaviorParams
        }

        vPager = B()!!.findViewById(R.id.v_pager)
        lineTab = B()!!.findViewById(R.id.line_tab)
        searchLayout = B()!!.findViewById(R.id.home_discover_actionbar_search)

        appBar = B()!!.findViewById(R.id.app_bar)

        val themeHeight = ViewMetrics.a(44).toFloat()
        // Read once, before any offset callback. Each callback sets ivThemeBg.top to this fixed
        // base plus the current offset, so the shifts never add up over time.
        val ivTop = ivThemeBg.top

        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, verticalOffset ->
            AppLog.g("ivThemeTop offset:", verticalOffset.toString())
            // Returns early only when the host is an AbstractBaseFragment that reports itself
            // hidden. For any other host the safe cast gives null, which is not false, so the
            // update runs.
            if((fragment as? AbstractBaseFragment)?.isFragmentVisible() == false) {
                return@OnOffsetChangedListener
            }
            // verticalOffset is 0 when expanded and grows more negative as the bar collapses. With
            // themeHeight 120: an offset of -30 gives alpha 0.75 and a theme alpha of 0.25. An
            // offset of -120 or lower clamps to 0, giving a theme alpha of 1.
            vContainerTop.alpha = max(0f, min(1f, verticalOffset / themeHeight + 1))
            getTabModel().setThemeAlpha(1f - vContainerTop.alpha)
            ivThemeBg.top = ivTop + verticalOffset

            if (getTabModel().isThemeActive()) {
                vThemeMask.alpha = getTabModel().getThemeAlpha()
                // Dark status bar text is used only at exactly 1f, that is, fully collapsed under
                // an opaque mask. Any partial value keeps the text light.
                if (getTabModel().getThemeAlpha() == 1f) {
                    DensityUtils.setStatusBarTextDark(D())
                } else {
                    DensityUtils.setStatusBarTextLight(D())
                }
            }
        })

        // Repeated taps are filtered by ClickUtils.disableReclick before reaching onClick, which
        // matches the search layout id.
        searchLayout.setOnClickListener(ClickUtils.disableReclick(this))

        vPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // State 2 (settling) leaves the flag alone, so a selection made while a drag
                // settles is still counted as a swipe.
                if (1 == state) {
                    userDragging = true
                } else if (0 == state && userDragging) {
                    userDragging = false
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Is -1 when there is no "关注" title. A selected position is never -1, so the gate
                // below is then skipped.
                val followIndex = titles.indexOf("关注")

                if (position == followIndex) {
                    val  accountPrefs = bct.a()
                    // While bct.a().z() holds, the "关注" page is not kept. The pager jumps to
                    // another page and a login check runs, and success brings the user back.
                    if (accountPrefs.z()) {
                        val index =
                            if ((channelSelectPosition >= 0) && (channelSelectPosition < titles.size) && (channelSelectPosition != followIndex)) {
                                channelSelectPosition
                            } else {
                                titles.size / 2 + 1
                            }

                       // This jump without animation re-enters onPageSelected for `index`, which
                       // updates the channelSelect* fields before the return below runs.
                       vPager.setCurrentItem(
                           index,
                           false
                        )
                        // `resume` stays true while a check is pending, so a second arrival at the
                        // "关注" page does not start another check. Both callbacks clear it.
                        if (resume) {
                            return
                        }
                        resume = true
                        MPLoginService.instance.checkLogin(D(), 18, object: LoginCallBack{
                            override fun onSuccess() {
                                // Selecting followIndex again re-enters this method, where the
                                // bct.a().z() gate is evaluated once more.
                                vPager.setCurrentItem(followIndex)
                                resume = false
                            }

                            override fun onFail() {
                                resume = false
                            }
                        })
                        return
                    }
                }

                // Records the selection as a position, a URI (also passed to GlobalKvStore.a under
                // "channel_select") and a title. The title falls back to "推荐" when the position
                // lies beyond titles.
                channelSelectPosition = position
                GlobalKvStore.a("channel_select", channelUriArray[channelSelectPosition])
                channelSelectUri = channelUriArray[channelSelectPosition]
                channelSelectTitle = if (titles.size > channelSelectPosition) {
                    titles[channelSelectPosition]
                } else {
                    "推荐"
                }
                // Only a swipe is reported as "slide". computeChannelIndex reports its own choice
                // as "auto".
                if (userDragging) {
                    getTabModel().switchTab("slide", channelSelectTitle, position)
                }
                // Passes the new title to the sign model and fires its tabIndex property so the
                // sign button can react to the tab.
                if (::btnSignController.isInitialized) {
                    btnSignController.getSignModel().setTabTitle(channelSelectTitle)
                    btnSignController.getSignModel()
                        .notifyChanged("SignStateModel:proptery:tabIndex")
                }
                // Tab badges never clear themselves (isAutoCancelBadge is false), so each titled
                // branch removes its badge here. The "说说" and "关注" branches also post an EventBus
                // event and log red_point_click, but only when a badge was actually present.
                if (titles[position] == "头条") {
                    val badgePagerTitleView =
                        commonNavigator.getPagerTitleView(position) as BadgePagerTitleView
                    if (badgePagerTitleView.getBadgeView() != null) {
                        badgePagerTitleView.setBadgeView(null)
                    }
                }

                if (titles[position] == "说说") {
                    val badgePagerTitleView =
                            commonNavigator.getPagerTitleView(position) as BadgePagerTitleView
                    if (badgePagerTitleView.getBadgeView() != null) {
                        badgePagerTitleView.setBadgeView(null)
                        EventBus.getDefault().post(ShortContentRedDot())
                        val ext = JSONObject()
                        ext["location"] = "talk_feed_tab"
                        GrowthEventTracker.a()
                                .a("red_point", "red_point_click", ext.toJSONString())

                    }
                }

                if (titles[position] == "关注") {
                    val badgePagerTitleView =
                        commonNavigator.getPagerTitleView(position) as BadgePagerTitleView
                    if (badgePagerTitleView.getBadgeView() != null) {
                        badgePagerTitleView.setBadgeView(null)
                        EventBus.getDefault().post(FollowRedDot())
                        val ext = JSONObject()
                        ext["location"] = "follow_feed_tab"
                        GrowthEventTracker.a()
                            .a("red_point", "red_point_click", ext.toJSONString())
                    }

                    // Logs a live-entry exposure from the "关注" tab only when the model reports
                    // live as enabled.
                    if (getTabModel().isLiveEnabled()) {
                        UmengTracker.track("UM_Event_LiveEnShow", mapOf("UM_key_Entry" to "关注"))
                    }
                }

                if (titles[position] == "小视频") {
                    val badgePagerTitleView =
                        commonNavigator.getPagerTitleView(position) as BadgePagerTitleView
                    if (badgePagerTitleView.getBadgeView() != null) {
                        badgePagerTitleView.setBadgeView(null)
                    }
                }

                if (titles[position] == "讲堂") {
                    // When the model still needs the guide, any open guide is dismissed and all
                    // three guide keys are written so it does not come back.
                    if (getTabModel().isGuideNeeded()) {
                        guide?.dismiss()
                        guide = null
                        GlobalKvStore.a("guide_680_first_init_time", true)
                        GlobalKvStore.a("home_ui_discover_channel_v2021_guide_t1", true)
                        GlobalKvStore.a("hide_study_guide", "true")
                    }

                    val badgePagerTitleView =
                        commonNavigator.getPagerTitleView(position) as BadgePagerTitleView
                    if (badgePagerTitleView.getBadgeView() != null) {
                        val userId = bct.a().i()
                        // The model's latest course version is passed to GlobalKvStore.a under a
                        // per-user key built from bct.a().i(), and only while a badge is showing.
                        GlobalKvStore.a("${userId}_latest_course_content_ver", getTabModel().getLatestCourseVer())
                        badgePagerTitleView.setBadgeView(null)
                    }

                    // The three-day window (259,200,000 ms) is measured from the stored first-init
                    // time. Once it has passed, if only the first guide
                    // flag is set, the guide is marked as not shown.
                    val time = GlobalKvStore.b("680_first_init_time", "0")?.toLong() ?: 0L
                    // A zero time means the first-init time was never recorded, and the whole
                    // window check is skipped.
                    if (time > 0) {
                        if (System.currentTimeMillis() - time >= 3 * 24 * 60 * 60 * 1000) {
                            if (GlobalKvStore.b("guide_680_first_init_time", false)
                                && !GlobalKvStore.b("home_ui_discover_channel_v2021_guide_t1", false)) {
                                getTabModel().setGuideShown(false)
                            }
                        }
                    }
                    UmengTracker.track("UM_Event_LiveEnShow", mapOf("UM_key_Entry" to "直播tab"))
                }

                // Runs after every branch except the redirect. The red-dot methods compare against
                // this title so the visible tab is never given a badge.
                getTabModel().setCurrentTitle(titles[position])
            }
        })

        // setupChannels, called next, replaces this with the channel count.
        vPager.offscreenPageLimit = 1

        setupChannels()

        btnSign = B()!!.findViewById(R.id.home_discover_actionbar_sign)
        btnSignController = SignController(
            D(),
            SignController.Params(getTabModel().getSignConfig()))
        // tvSign is taken from the inflated sign view, and applyHomeTheme later recolours it.
        btnSign.addView(btnSignController.inflate(layoutInflater, btnSign).apply {
            tvSign = findViewById(R.id.btn_sign_date)
        })

        // Passes the title chosen during setupChannels, or "推荐" if no page selection ran.
        btnSignController.getSignModel().setTabTitle(channelSelectTitle)
        btnSignController.onHostCreate(D(), null)
        MineService().refresh()
        return B()!!
    }

    /**
     * Themes the header from the JSON under "config_home_theme". Malformed JSON or an unparseable
     * colour becomes null and is treated as absent.
     */
    fun applyHomeTheme() {
        val data = GlobalKvStore.b("config_home_theme", null)
            ?.let {
                try {
                    JSONObject.parseObject(it)
                } catch (ex: Exception) {
                    null
                }
            }
        val bg = data?.getString("bg_img_url_v2")
        val themeColor =
            data?.getString("bg_color")?.let {
                try {
                    Color.parseColor(it)
                } catch (ex: Exception) {
                    null
                }
            }

        // useTheme is true only when there is neither an image nor a colour, and the model gets
        // the inverse. For example, a blank bg_img_url_v2 with bg_color "#FF0000" enables the
        // theme and draws that colour.
        val useTheme = bg.isNullOrBlank() && themeColor == null
        getTabModel().setThemeEnabled(!useTheme)
        if (!useTheme) {
            DensityUtils.setStatusBarTextLight(D())
            // When an image URL is present it wins over the colour.
            if (!bg.isNullOrBlank()) {
                ivThemeBg.setImageUrl(bg)
            } else {
                // This value is not null here: the theme is enabled while bg is blank, which
                // leaves the parsed colour as the only way that could happen.
                ivThemeBg.setImageDrawable(ColorDrawable(themeColor!!))
            }
            tvSign.setTextColor(Color.WHITE)
            searchLayout.setBackgroundResource(R.drawable.home_ui_discover_channel_v556_search_bg_white)
        } else {
            DensityUtils.setStatusBarTextDark(D())
            // Resource 0 clears the image when no theme applies.
            ivThemeBg.setImageResource(0)
            tvSign.setTextColor(Color.parseColor("#191919"))
            searchLayout.setBackgroundResource(R.drawable.home_ui_discover_channel_v556_search_bg)
        }
    }

    /**
     * setupChannels clears and refills these lists in place. The pager adapter and
     * ChannelTabAdapter read the same instances, so index i in titles, fragments and
     * channelUriArray always describes one channel.
     */
    private var titles = ArrayList<String>()
    var channelUriArray = ArrayList<String>()
    val fragments = ArrayList<Fragment>()

    /**
     * The first choice when the "关注" gate sends the pager back, so the default of 1 aims at the
     * second channel.
     */
    private var channelSelectPosition = 1
    private var channelSelectTitle = "推荐"
    private var channelSelectUri = ""
    /**
     * True while a "关注" login check is waiting for its callback.
     */
    var resume = false
    private var guide: Guide? = null
    private var onLayoutChangeListener: View.OnLayoutChangeListener? = null

    /**
     * Handles the named events passed to the hub. Each one is posted to the UI thread because it
     * changes views.
     */
    private val listener = object : PropertyChangeNotifier.a {
        override fun onPropertyChanged(any: Any, s: String) {
            activity.runOnUiThread {
                when (s) {
                    "home:best:channel:index" -> {
                        // The payload must be a String. setCurrentPosition parses it and handles
                        // values that are not numbers.
                        setCurrentPosition(any as String)
                    }
                    "feeds:sign:reload" -> {
                        // The channel index is reset before the reload so computeChannelIndex does
                        // not reuse a stale choice. Channels are rebuilt only while bct.a().z()
                        // holds.
                        getTabModel().setChannelIndex(-1)
                        getTabModel().reloadChannels()
                        bct.a().let {
                            if (it.z()) {
                                setupChannels()
                            }
                        }
                        btnSignController.getSignModel().setTabIndex(-1)
                    }
                    "home:best:channel:reload" -> {
                        // isAdded is checked because setupChannels uses the fragment's
                        // childFragmentManager.
                        if (fragment.isAdded) {
                            getTabModel().setChannelIndex(-1)
                            getTabModel().reloadChannels()
                            setupChannels()
                        }
                    }
                    "feeds:update:channel" -> {
                        if (fragment.isAdded) {
                            getTabModel().reloadChannels()
                            setupChannels()
                        }
                        needShowNewsRed = true

                        // needShowNewsRed was just set to true, so this reset depends only on
                        // receiveResource and whether an index is still pinned.
                        if (receiveResource && needShowNewsRed && getTabModel().getChannelIndex() != -1) {
                            getTabModel().setChannelIndex(-1)
                        }
                    }
                    "home:bottom:tab:onclick", "home:app:bar:show" -> {
                        // Both events expand the header, bringing the hidden top container back.
                        appBar.setExpanded(true)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Adds a plain dot to "说说" unless that tab is missing, already current, or held back by the
     * "头条" badge window (launchLogin).
     */
    fun showShortContentRedDot() {
        val shotContentIndex = titles.indexOf("说说")
        if(shotContentIndex != -1 && getTabModel().getCurrentTitle() != "说说" && !launchLogin) {
            val badgePagerTitleView =
                commonNavigator.getPagerTitleView(shotContentIndex) as BadgePagerTitleView
            setRedDotView(badgePagerTitleView)
        }
    }
    fun showVideoChannelRedDot() {
        val videoChannelIndex = titles.indexOf("小视频")
        if(videoChannelIndex != -1 && getTabModel().getCurrentTitle() != "小视频" && !launchLogin) {
            val badgePagerTitleView =
                    commonNavigator.getPagerTitleView(videoChannelIndex) as BadgePagerTitleView
            setRedDotView(badgePagerTitleView)
        }
    }
    /**
     * Removes the "关注" badge, but only when that tab exists and is not the current one.
     */
    fun clearFollowRedDot() {
        val followIndex = titles.indexOf("关注")
        if(followIndex != -1 && getTabModel().getCurrentTitle() != "关注" ) {
            val badgePagerTitleView =
                commonNavigator.getPagerTitleView(followIndex) as BadgePagerTitleView
            if (badgePagerTitleView.getBadgeView() != null) {
                badgePagerTitleView.setBadgeView(null)
            }

        }
    }

    /**
     * An empty count gives a plain dot. Any other text is shown in the numbered badge.
     */
    fun showFollowRedDot(count : String) {
        val followIndex = titles.indexOf("关注")
        if(followIndex != -1 && getTabModel().getCurrentTitle() != "关注" ) {
            val badgePagerTitleView =
                commonNavigator.getPagerTitleView(followIndex) as BadgePagerTitleView

            setRedDotView(badgePagerTitleView, count)

        }
    }

    /**
     * Badges the "讲堂" tab with the same rules as the "关注" tab.
     */
    fun showLiveRedDot(count : String) {
        val followIndex = titles.indexOf("讲堂")
        if(followIndex != -1 && getTabModel().getCurrentTitle() != "讲堂" ) {
            val badgePagerTitleView =
                commonNavigator.getPagerTitleView(followIndex) as BadgePagerTitleView

            setRedDotView(badgePagerTitleView, count)

        }
    }
    // 在头条频道上显示红点, 并记录展示次数和日期
    fun showNewsRedDotNow() {
        val newsIndex = titles.indexOf("头条")
        if(newsIndex != -1 && getTabModel().getCurrentTitle() != "头条" ) {
            val badgePagerTitleView =
                commonNavigator.getPagerTitleView(newsIndex) as BadgePagerTitleView

            // The counter and the dates kept here feed the limits in showNewsRedDot: fewer than 3
            // showings, within 7 days of the first, and at most one per 24 hours.
            var count = GlobalKvStore.b("news_red_show_count", 0)
            val curretnDay = System.currentTimeMillis()
            if (count == 0 || 0L == GlobalKvStore.a("news_red_show_first_date", 0L)) {
                GlobalKvStore.b("news_red_show_first_date", curretnDay)
            }
            GlobalKvStore.b("news_red_show_date", curretnDay)
            count++
            GlobalKvStore.a("news_red_show_count", count)
            setRedDotView(badgePagerTitleView, null)

        }
    }

    /**
     * Example: with count 1, a first date 2 days old and a last showing 30 hours ago, the dot is
     * shown. If the last showing was 5 hours ago, no dot appears, but launchLogin still becomes
     * true. With count 3, nothing happens and launchLogin is left unchanged.
     */
    private fun showNewsRedDot() {
        val count = GlobalKvStore.b("news_red_show_count", 0)
        val firstDay = GlobalKvStore.a("news_red_show_first_date",  0L)
        val date = GlobalKvStore.a("news_red_show_date", 0L)

        val curretnDay = System.currentTimeMillis()
        AppLog.g("头条红点展示数字", count.toString())
        // && binds tighter than ||, so this part reads as "first date set and under 7 days old" or
        // "first date unset".
        if (titles.contains("头条") && count < 3 && (firstDay != 0L && curretnDay - firstDay < 7 * 24 * 60 * 60 * 1000  || firstDay == 0L)) {

            if (curretnDay - date > 24 * 60 * 60 * 1000) {
                showNewsRedDotNow()
            }
            //有头条红点出现
            launchLogin = true
        }
    }

    /**
     * Replaces the badge on one tab title: a plain dot for a null or empty `num`, otherwise a
     * numbered view whose background differs for "上新".
     */
    private fun setRedDotView(badgePagerTitleView : BadgePagerTitleView, num : String? = null) {
        AppLog.d("RED_DOT", "setRedDotView")

        // Clipping is turned off on the title and its parent so the badge can sit 4 above the
        // content top without being cut off.
        badgePagerTitleView.setClipChildren(false)
        badgePagerTitleView.setClipToPadding(false)
        (badgePagerTitleView.getParent() as? ViewGroup)?.setClipChildren(false)
        (badgePagerTitleView.getParent() as? ViewGroup)?.setClipToPadding(false)

        // Any earlier badge is dropped first, so repeated calls replace it, for example turning a
        // dot into a number.
        badgePagerTitleView.setBadgeView(null)

        val badgeView = if(TextUtils.isEmpty(num)) {
            LayoutInflater.from(D()).inflate(R.layout.red_dot_view, null)
        } else {
            val view = LayoutInflater.from(D()).inflate(R.layout.red_dot_num_view, null)
            view.findViewById<TextView?>(R.id.tvNumIndicator)?.let{
                it.text = num
                if(num == "上新") {
                    it.setBackgroundResource(R.drawable.home_bg_text_red_dot_2)
                } else {
                    it.setBackgroundResource(R.drawable.home_bg_text_red_dot)
                }
            }
            view
        }

        badgePagerTitleView.setBadgeView(badgeView)
        badgePagerTitleView.setXBadgeRule(
            BadgeRule(
                BadgeAnchor.CONTENT_RIGHT,
                -DpConverter.a(D(), 0.0)
            )
        )
        badgePagerTitleView.setYBadgeRule(
            BadgeRule(
                BadgeAnchor.CONTENT_TOP,
                -DpConverter.a(D(), 4.0)
            )
        )
    }


    /**
     * Rebuilds every channel from the JSON returned by HomeServiceLocator. A null parse result or
     * an exception both give an empty list.
     */
    private fun setupChannels() {
        val recommendChannelList: JSONArray? =
            try {
                JSONArray.parseArray(HomeServiceLocator.getChannelListJson()) ?: JSONArray()
            } catch (e: Exception) {
                JSONArray()
            }
        // The switch defaults to true, so recommend channels are removed only when it is
        // explicitly false.
        if (!GlobalKvStore.b("MEIPIAN_RECOMMEND_FEED", true)) {
            // 关闭推荐流时移除推荐频道
            recommendChannelList?.removeAll {
                (it as? JSONObject)?.getString("uri")?.contains("/recommend/articles") == true
            }
        }

        val fragments = ArrayList<Fragment>()
        val titles = ArrayList<String>()
        val channelUriArray = ArrayList<String>()
        val channelObjects = JSONArray()
        // Entries that are not objects are skipped. Entries whose route yields no Fragment are
        // left out of all four lists, so channelObjects indices match titles and fragments.
        recommendChannelList
            ?.mapNotNull { it as? JSONObject }
            ?.forEach {
                val uri = SafeJsonGetters.a(it, "uri", true)
                val tagName = SafeJsonGetters.a(it, "tag_name", true)
                val fragment =
                    RouterWrapper.buildPostcard(uri)?.navigation() as? Fragment
                if (fragment != null) {
                    fragment.arguments = Bundle().apply {
                        putString("tag_name", tagName)
                    }
                    fragments.add(fragment)
                    titles.add(tagName)
                    channelUriArray.add(uri)
                    channelObjects.add(it)
                }
            }

        // Refilling the existing lists instead of assigning new ones keeps the pager adapter and
        // ChannelTabAdapter reading the current data.
        this.fragments.clear()
        this.titles.clear()
        this.channelUriArray.clear()
        this.fragments.addAll(fragments)
        this.titles.addAll(titles)
        this.channelUriArray.addAll(channelUriArray)

        adapter =
            ChannlePageAdapter(
                fragment.childFragmentManager,
                this.titles,
                this.fragments
            )
        vPager.adapter = adapter
        // Keeps every channel page alive; for example, 6 channels give a limit of 6.
        vPager.offscreenPageLimit = this.fragments.size
        // A fresh navigator is built on every call, so all earlier badges disappear with the old
        // title views. showNewsRedDot then decides again whether to show the "头条" badge.
        commonNavigator = CommonNavigator(D()).also {
            it.setBackgroundColor(Color.TRANSPARENT)
            it.setAdjustMode(true)
            it.adapter = ChannelTabAdapter()
        }
        vTabs.navigator = commonNavigator

        ViewPagerHelper.bind(vTabs, vPager)

        // Receives channelObjects rather than the raw list, so the chosen index lines up with
        // titles.
        computeChannelIndex(channelObjects)
        getTabModel().setTitles(this.titles)
        showNewsRedDot()
    }

    /**
     * Candidates are applied in increasing priority, and a later match overrides an earlier one.
     * The order is: the recommend channel, or else the short-content channel; then a channel
     * flagged default; then the channel named by the intent's dis_column_router; then the model's
     * channel index if in range. If nothing valid remains, the second channel is used, or the
     * first when it is the only one.
     */
    private fun computeChannelIndex(recommendChannelList : JSONArray) {
        var toIndex = -1
        // 尝试找到推荐频道下标
        var hasRecommendChannel = false
        run {
            // The loop does not stop at the first match, so the last recommend channel in the list
            // wins.
            recommendChannelList.forEachIndexed { index, any ->
                val uri = (any as? JSONObject)?.getString("uri")
                if (uri?.contains("/recommend/articles") == true) {
                    hasRecommendChannel = true
                    toIndex = index
                }
            }
        }

        if (!hasRecommendChannel) {
            // 推荐频道不存在, 尝试找说说频道
            recommendChannelList.forEachIndexed { index, any ->
                val uri = (any as? JSONObject)?.getString("uri")
                if (uri?.contains("/channel/shortContent") == true) {
                    toIndex = index
                }
            }
        }

        // 找到默认频道的下标
        recommendChannelList.forEachIndexed { index, any ->
            val uri = (any as? JSONObject)
            // A missing "default" key reads as null and does not match.
            if (uri != null && uri.getBoolean("default") == true) {
                // 默认用户不选中默认的关注频道
                if (uri.getString("tag_name") == "关注" && bct.a().z()) {
                    return@forEachIndexed
                }
                toIndex = index
            }
        }


        // 尝试打开的筛选指定频道
        val disColumnRouter = D().intent.getStringExtra("dis_column_router")
        if (!TextUtils.isEmpty(disColumnRouter)) {
            // The "url" extra is opened once: non-http values go through RouterWrapper and http
            // values through "/browser/general". It is then removed so a later channel reload does
            // not open it again.
            if (D().intent.hasExtra("url")) {
                val url = D().intent.getStringExtra("url")!!
                if (!url.startsWith("http")) {
                    RouterWrapper.buildPostcard(url)
                        ?.navigation(D())
                } else {
                    ARouter.getInstance()
                        .build("/browser/general")
                        .withString("url", url)
                        .navigation(D())
                }
                D().intent.removeExtra("url")
            }

            recommendChannelList.forEachIndexed { index, any ->
                if (any is JSONObject) {
                    val uri = any.getString("uri")
                    // Uses a substring match, and the last matching entry wins. Setting the
                    // model's index lets the range check below adopt it.
                    if (uri != null && uri.contains(disColumnRouter!!)) {
                        getTabModel().setChannelIndex(index)
                        getTabModel().setLiveIndex(
                            if (disColumnRouter == "/channel/live") {
                                // The "live_index" extra is required (!!) only when the router is
                                // exactly "/channel/live".
                                D().intent.getStringExtra("live_index")!!
                            } else {
                                ""
                            }
                        )
                    }
                }
            }
        }

        // An index outside the list is ignored, and the earlier candidates stand.
        if (getTabModel().getChannelIndex() >= 0 && getTabModel().getChannelIndex() < recommendChannelList.size) {
            toIndex = getTabModel().getChannelIndex()
        }
        // 下标无效时默认选中第二个频道
        if (toIndex < 0 || toIndex >= recommendChannelList.size) {
            // Example: 1 channel gives index 0, and 5 channels give index 1.
            toIndex = min(1, recommendChannelList.size - 1)
        }

        getTabModel().switchTab("auto", titles[toIndex], toIndex)
        vPager.setCurrentItem(toIndex)
        getTabModel().setCurrentTitle(titles[toIndex])
        AppLog.g(javaClass.simpleName, "$toIndex, $channelUriArray")
    }

    /**
     * Handles only the search box. It logs whether a theme is active ("换肤") or not ("常态") and
     * opens "/home/search".
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.home_discover_actionbar_search -> {
                UmengTracker.track("UM_Event_SearchClick",mapOf("UM_Key_SearchPortal" to "首页"))
                UmengTracker.track("UM_Event_FirstPageClick", mapOf("UM_Key_ButtonName" to "搜索框",
                        "UM_Key_IsDefault" to if (getTabModel().isThemeActive()) "换肤" else "常态"))
                ARouter.getInstance().build("/home/search")
                    .navigation()
                //上报埋点
                GrowthEventTracker.a().a("find", "find_search")
            }
        }
    }

    /**
     * Example with 5 titles: "3" selects page 3 and "9" is ignored. "abc" throws, and the catch
     * selects page 1 when there are at least 2 titles.
     */
    private fun setCurrentPosition(position: String) {
        try {
            val value = Integer.valueOf(position)
            if (value < titles.size) {
                vPager.currentItem = value
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (titles.size >= 2) {
                vPager.currentItem = 1
            }
        }
    }

    /**
     * Builds a title view for every channel; the count comes from the same fragments list the
     * pager uses.
     */
    private inner class ChannelTabAdapter: CommonNavigatorAdapter() {

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val titleContainer = BadgePagerTitleView(context)
            val tabTitle = ClipPagerTitleView(context)
            // Decides the bold state of this title; TabLayoutChangeListener runs it on each layout
            // change.
            val firstTabVisibleCallback = TitleStateListener(index, titleContainer, tabTitle)
            // The padding is posted so it is applied after the view is set up. Because of the
            // else-if, a single channel gets only the left margin.
            if(index == 0) {
                titleContainer.post(FirstTabPostRunnable(titleContainer))
            }else if(index == fragments.size - 1) {
                titleContainer.post(LastTabPostRunnable(titleContainer))
            }
            // Badges stay when their tab is selected; onPageSelected removes them itself.
            titleContainer.isAutoCancelBadge = false
            tabTitle.setPadding(0, 0, 0, 0)
            tabTitle.text = titles[index]
            tabTitle.setTextSize(ViewMetrics.a(17).toFloat())
            tabTitle.textColor =  Color.parseColor("#5C5E61")
            tabTitle.clipColor = Color.parseColor("#191919")
            tabTitle.setOnClickListener(TitleClickListener(index))
            titleContainer.innerPagerTitleView = tabTitle
            // The field is overwritten for each title, so it holds only the listener of the last
            // title built.
            onLayoutChangeListener = TabLayoutChangeListener(firstTabVisibleCallback, titleContainer)
            titleContainer.addOnLayoutChangeListener(onLayoutChangeListener)
            return titleContainer
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = MPLinePagerIndicator(context)
            indicator.mode = 2
            indicator.lineHeight = DpConverter.a(context, 3.0).toFloat()
            indicator.lineWidth = DpConverter.a(context, 32.0).toFloat()
            indicator.setColors(ContextCompat.getColor(context, R.color.main_blue))
            // Half the line height gives fully rounded ends; for example, a 3dp line gets a radius
            // of 1.5dp.
            indicator.roundRadius = (indicator.lineHeight / 2).toFloat()
            return indicator
        }
    }

    /** A tap on a channel's title selects its page. */
    private inner class TitleClickListener(private val index: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            vPager.currentItem = index
        }
    }

    /** Shows the title at [index] bold while its page is the selected one. */
    private inner class TitleStateListener(
        private val index: Int,
        private val container: BadgePagerTitleView,
        private val title: ClipPagerTitleView
    ) : () -> Unit {
        override fun invoke() {
            val selected = vPager.currentItem == index
            // Fake bold changes only the paint and not the measured text, so the container is
            // invalidated to redraw it.
            title.paint.isFakeBoldText = selected
            container.invalidate()
        }
    }

    /** Runs [onLayout] each time the title's layout changes (the pager has moved, or titles were set). */
    private class TabLayoutChangeListener(
        private val onLayout: () -> Unit,
        private val container: View
    ) : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // The identity check means only the title this listener was created for can trigger
            // its callback.
            if (v === container) onLayout()
        }
    }

    /** The first title keeps a margin from the screen's left edge. */
    private class FirstTabPostRunnable(private val container: View) : Runnable {
        override fun run() {
            // Only the left padding is replaced; the other three sides keep their current values.
            container.setPadding(ViewMetrics.a(16), container.paddingTop, container.paddingRight, container.paddingBottom)
        }
    }

    /** The last title keeps a margin from the screen's right edge. */
    private class LastTabPostRunnable(private val container: View) : Runnable {
        override fun run() {
            // Only the right padding is replaced, the mirror of the first-title case.
            container.setPadding(container.paddingLeft, container.paddingTop, ViewMetrics.a(16), container.paddingBottom)
        }
    }

    companion object
}
