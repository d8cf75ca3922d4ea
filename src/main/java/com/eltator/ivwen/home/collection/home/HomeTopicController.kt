/*
 * Runs the topic home screen as a three-page ViewPager (subscription, discover, short content)
 * with a MagicIndicator tab strip whose subscription title can carry a red-dot badge. build
 * inflates the layout, wires search and page-change handling, creates the three fragments and
 * calls updateChannelUi to bind the pager and the CommonNavigator together. build must run before
 * any other method, because the lateinit views, fragments and navigator are set there. Swipes and
 * tab taps both send analytics events, and two flags keep programmatic and tapped switches from
 * being counted as swipes. Guests are steered away from page 0 and sent through a login check, and
 * showFollowRed tracks whether the badge is attached.
 */
package com.eltator.ivwen.home.collection.home

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.collection.home.discover.CollectionDiscoverFragment
import com.eltator.ivwen.home.collection.home.focusOn.FocusOnFragment
import com.eltator.ivwen.home.collection.home.shortContent.CollectionShortContentFragment
import com.eltator.ivwen.home.search.SearchScope
import com.eltator.ivwen.home.ui.ChannlePageAdapter
import com.eltator.ivwen.mine.LoginCallBack
import com.eltator.ivwen.mine.MPLoginService
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.indicator.MPLinePagerIndicator
import com.eltator.mpui.noscrollviewpager.NoScrollViewPager
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.AppLogger
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.umeng.apm.monitor.DensityUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.umeng.apm.monitor.StatefulViewController

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule

/**
 * Pages are created through the host fragment's childFragmentManager, so their lifecycle follows
 * that fragment.
 */
class HomeTopicController(activity: FragmentActivity,
                          private val fragment: Fragment,
                          override var model: HomeTopicModel
) : StatefulViewController<HomeTopicModel>(activity) {
    lateinit var vPager: NoScrollViewPager
    private lateinit var vTabs: MagicIndicator
    private lateinit var adapter: ChannlePageAdapter
    private lateinit var commonNavigator: CommonNavigator
    private lateinit var focusOnFragment: FocusOnFragment
    private lateinit var collectionDiscoverFragment: CollectionDiscoverFragment
    private lateinit var collectionShortContentFragment: CollectionShortContentFragment
    /**
     * Set by setFragment when it really changes the page; the next onPageSelected then skips its
     * swipe event and resets the flag.
     */
    private var isAutoSelectFragment = false
    /**
     * Set just before a tapped tab moves the pager, so onPageSelected does not log a second event
     * for the tap.
     */
    private var isClickSelectFragment = false
    // 订阅按钮是否显示红点
    private var showFollowRed = false
    private val fragments = ArrayList<Fragment>()
    /**
     * Order must match the fragment order in updateChannelUi; the badge code finds its tab with
     * indexOf("订阅"), so renaming that title gives index -1 and disables the badge.
     */
    private var titles = arrayListOf("订阅", "发现", "说说")



    /**
     * Returns the same list object that updateChannelUi fills, not a copy.
     */
    fun getFragments(): ArrayList<Fragment> {
        return fragments
    }

    override fun build(layoutInflater: LayoutInflater,
                       container: ViewGroup): View {
        val view = MPView(getActivity(), R.layout.home_ui_topic_main_layout) {}.build(layoutInflater, container)
        setView(view)
        val imgSearch = getView()?.findViewById<ImageView>(R.id.img_home_topic_search)
        imgSearch?.setOnClickListener {
            // Opens the search route scoped to collections and records which entry point was used.
            ARouter.getInstance().build("/home/search")?.withString("_search_scope", SearchScope.Collection.value)?.navigation()
            UmengTracker.track("UM_Event_SearchClick", mapOf("UM_Key_SearchPortal" to "话题"))
        }
        vTabs = getView()!!.findViewById(R.id.v_home_topic_tabs)
        vPager = getView()!!.findViewById(R.id.v_pager)
        vPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Builds the event map for the new page and runs page-specific side effects; the map
            // is only sent for plain swipes.
            override fun onPageSelected(position: Int) {
                val map = ArrayMap<String, String>()
                map["UM_Key_IsDefault"] = "常态"
                if (position == 0) {
                    map["UM_Key_ButtonName"] = "滑动到话题关注tab"
                    map["UM_Key_IsRedPoint"] = if (isShowFollowRed())
                        "有"
                    else
                        "无"
                    val accountPrefs = AccountSpUtils.getInstance()
                    // Guests cannot stay on page 0: setFragment(1) moves them to discover right
                    // away and flags that move as automatic, and the login check can bring them
                    // back to page 0 on success.
                    if (accountPrefs.isDefaultUser) { //未登录显示 发现 的内容
                        setFragment(1)
                        val invocation = object : LoginCallBack {
                            override fun onSuccess() {
                                setFragment(0)
                            }

                            override fun onFail() {
                            }
                        }
                        //添加登录检查
                        MPLoginService.instance.checkLogin(getActivity(), 18, invocation)
                    } else {
                        // 清除红点
                        if (isShowFollowRed()) {
                            // The subscription list is reloaded only when a badge was shown, so it
                            // fetches new items just when unread ones were signalled.
                            clearFollowRedDot()
                            focusOnFragment.model.notifyChanged("topic:focusOn:reload")
                        }
                    }
                } else if (1 == position) {
                    // 发现tab
                    map["UM_Key_ButtonName"] = "滑动到话题发现tab"
                } else if (2 == position) {
                    map["UM_Key_ButtonName"] = "滑动到说说tab"
                    // Any exception from the refresh is swallowed, so the page switch always goes
                    // through.
                    try {
                        collectionShortContentFragment.view.doPullRefresh()
                    } catch (ex: Exception) {
                    }
                }
                // Only swipes reach this call; both flags are cleared after every selection, so
                // each flag covers exactly one page change.
                if (!isAutoSelectFragment && !isClickSelectFragment) {
                    UmengTracker.track("UM_Event_FirstPageClick", map)
                }
                isAutoSelectFragment = false
                isClickSelectFragment = false
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        focusOnFragment = FocusOnFragment.newInstance()
        collectionDiscoverFragment = CollectionDiscoverFragment.newInstance()
        collectionShortContentFragment = CollectionShortContentFragment.newInstance()
        updateChannelUi()
        return getView()!!
    }


    /**
     * Every resume reports exposure of the subscription and discover tabs; only the subscription
     * entry carries the current badge state.
     */
    override fun onHostResume(activity: Activity) {
        super.onHostResume(activity)
        UmengTracker.track("UM_Event_FirstPageExposure", mapOf(
                "UM_Key_ButtonName" to "话题关注tab",
                "UM_Key_IsRedPoint" to if (showFollowRed) "有" else "无"
        ))
        UmengTracker.track("UM_Event_FirstPageExposure", mapOf(
                "UM_Key_ButtonName" to "话题发现tab",
                "UM_Key_IsRedPoint" to "无"
        ))
    }

    /**
     * 根据登录和切换等操作，设定选中的tab
     */
    fun setFragment(index: Int) {
        // setCurrentItem on the current page fires no onPageSelected, so the flag is set only when
        // the page differs; otherwise a stale true would hide the next tap's event.
        isAutoSelectFragment = vPager.currentItem != index
        vPager.setCurrentItem(index, false)
    }

    /**
     * Runs when the already selected tab is tapped again and reloads just that page; an index
     * outside 0..2 does nothing.
     */
    fun refreshFragment() {
        when (vPager.currentItem) {
            0 -> {
                clearFollowRedDot()
                focusOnFragment.model.notifyChanged("topic:focusOn:reload")
            }
            1 -> {
                collectionDiscoverFragment.retryLoad()
            }
            2 -> {
                collectionShortContentFragment.model.notifyChanged("topic:shortContent:reload")
            }
            else -> {
            }
        }
    }

    /**
     * 切换账号前判断，清除一些红点数据
     */
    fun loadLoginChangeData() {
        // Reads the stored default tab before anything else; guests always end on discover, while
        // logged-in users go to the stored tab. Example: tab 2 with 3 unread moves the pager to 2
        // and shows the badge.
        val accountPrefs = AccountSpUtils.getInstance()
        val tab = accountPrefs.collectionDefaultTab
        collectionShortContentFragment.model.doPullRefresh() // 更新短内容
        val accountPrefs2 = AccountSpUtils.getInstance()
        if (accountPrefs2.isDefaultUser) { // 未登录状态，显示话题-发现
            focusOnFragment.model.loadCacheData(isFirstLoad = true)
            setFragment(1) // 确保订阅还是没登录状态
            return
        }

        // 登录话题是关注
        if (tab == 0) {
            clearFollowRedDot()
        }
        // 更新订阅的数据
        focusOnFragment.model.loadCacheData(isFirstLoad = true)
        setFragment(tab)
        if (tab != 0) { // 说明没有显示关注
            val accountPrefs = AccountSpUtils.getInstance()
            val hasUnreadCollection = accountPrefs.hasUnreadCollection
            if (hasUnreadCollection >= 1) { // 还是需要显示关注红点
                showFollowRedDot()
            }
        }
    }

    /**
     * Guests are moved only if they sit on page 0: a stored tab of 2 selects 2, and a stored tab
     * of 0 falls back to 1. Logged-in users get the badge cleared on page 0, or shown elsewhere
     * when unread is at least 1.
     */
    fun loadFirstData() {
        val accountPrefs = AccountSpUtils.getInstance()
        val tab = accountPrefs.collectionDefaultTab
        val accountPrefs2 = AccountSpUtils.getInstance()
        if (accountPrefs2.isDefaultUser) { //未登录显示 发现 的内容
            if (vPager.currentItem == 0) {
                if (tab != 0) {
                    setFragment(tab)
                } else {
                    setFragment(1)
                }
            }
        } else { //登录了
            if (vPager.currentItem == 0) { //当前在订阅tab，清除红点
                clearFollowRedDot()
            } else {//获取订阅是否显示红点
                val accountPrefs = AccountSpUtils.getInstance()
                val hasUnreadCollection = accountPrefs.hasUnreadCollection
                if (hasUnreadCollection >= 1) {
                    showFollowRedDot() //显示订阅红点
                }
            }
        }
        collectionDiscoverFragment.retryLoad()
        focusOnFragment.model.loadCacheData(isFirstLoad = true)
    }

    /**
     * 未登录时先清除订阅红点，再加载首屏数据
     */
    fun loadCacheDataCheckLogin(isHasLogin: Boolean) {
        // False means the user is not logged in, so any leftover badge is dropped before the
        // first-screen load.
        if (!isHasLogin) {
            clearFollowRedDot()
        }
        loadFirstData()
    }

    fun isShowFollowRed(): Boolean {
        return showFollowRed
    }

    /**
     * 清除订阅红点；当前不在订阅tab且仍有未读时重新显示
     */
    fun clearFollowRedDot() {
        // Does nothing while no badge is flagged, and the flag is cleared only if a badge view was
        // actually attached. For a logged-in user off page 0 with unread at least 1 the badge is
        // added again; for example, on page 1 with 2 unread it ends attached with the flag true.
        if (showFollowRed) {
            val index = titles.indexOf("订阅")
            if (index != -1) {
                // The cast holds because getTitleView below always returns a BadgePagerTitleView.
                val titleView = commonNavigator.getPagerTitleView(index) as BadgePagerTitleView
                if (titleView.badgeView != null) {
                    titleView.setBadgeView(null)
                    showFollowRed = false
                }
            }
            val accountPrefs = AccountSpUtils.getInstance()
            if (!accountPrefs.isDefaultUser) {
                val currentItem = vPager.currentItem
                if (currentItem != 0) {
                    val accountPrefs2 = AccountSpUtils.getInstance()
                    val hasUnreadCollection = accountPrefs2.hasUnreadCollection
                    if (hasUnreadCollection >= 1) {
                        showFollowRedDot()
                    }
                }
            }
        }

    }

    /**
     * Sets the flag before attaching, and each call inflates and attaches a fresh badge view.
     */
    fun showFollowRedDot() {
        val index = titles.indexOf("订阅")
        if (index != -1) {
            val titleView = commonNavigator.getPagerTitleView(index) as BadgePagerTitleView
            showFollowRed = true
            setRedDotView(titleView)
        }
    }

    /**
     * Fragments are added in the same order as titles, so page index, title index and the when
     * branches share the numbering 0 = subscription, 1 = discover, 2 = short content.
     */
    private fun updateChannelUi() {
        fragments.clear()
        fragments.add(focusOnFragment)
        fragments.add(collectionDiscoverFragment)
        fragments.add(collectionShortContentFragment)
        adapter = ChannlePageAdapter(fragment.childFragmentManager, titles, fragments)
        vPager!!.adapter = adapter
        // With a limit equal to the page count (3), every page stays alive when another tab is
        // selected.
        vPager!!.offscreenPageLimit = fragments.size
        commonNavigator = CommonNavigator(getActivity())
        commonNavigator!!.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return fragments.size
            }

            // Each title is a ClipPagerTitleView wrapped in a BadgePagerTitleView, so a badge can
            // be attached later without rebuilding the strip.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = BadgePagerTitleView(context)
                val simplePagerTitleView = ClipPagerTitleView(context)
                simplePagerTitleView.setPadding(DensityUtil.dp2px(context, 27.0), 0, DensityUtil.dp2px(context, 27.0), 0)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = DensityUtil.dp2px(context, 17.0).toFloat()
                simplePagerTitleView.textColor = Color.parseColor("#5C5E61")
                simplePagerTitleView.clipColor = Color.parseColor("#191919")
                simplePagerTitleView.setOnClickListener { //UmengEvent
                    val map = ArrayMap<String, String>()
                    map["UM_Key_IsDefault"] = "常态"
                    when (index) {
                        0 -> {
                            map["UM_Key_ButtonName"] = "点击到话题关注tab"
                            map["UM_Key_IsRedPoint"] = if (isShowFollowRed()) "有" else "无"
                        }
                        1 -> map["UM_Key_ButtonName"] = "点击到话题发现tab"
                        2 -> map["UM_Key_ButtonName"] = "点击到说说tab"
                        else -> {
                        }
                    }
                    // Only the automatic flag suppresses tap tracking; isClickSelectFragment is
                    // set further down, after this event is sent.
                    if (!isAutoSelectFragment) {
                        UmengTracker.track("UM_Event_FirstPageClick", map)
                    }
                    val currentItem = vPager.currentItem
                    // Tapping the selected tab reloads it instead of switching.
                    if (currentItem == index) {
                        refreshFragment()
                    } else {
                        if (index == 0) {
                            val accountPrefs = AccountSpUtils.getInstance()
                            // A guest tapping page 0 does not switch pages; the handler returns
                            // after starting the login check, and the switch happens only in
                            // onSuccess.
                            if (accountPrefs.isDefaultUser) {
                                val invocation = object : LoginCallBack {
                                    override fun onSuccess() {
                                        setFragment(0)
                                    }

                                    override fun onFail() {
                                    }
                                }
                                //添加登录检查
                                MPLoginService.instance.checkLogin(getActivity(), 18, invocation)
                                return@setOnClickListener
                            }
                        }
                        // Flagged before the switch so the onPageSelected it triggers skips its
                        // swipe event.
                        isClickSelectFragment = true
                        vPager.currentItem = index
                    }
                }
                titleView.innerPagerTitleView = simplePagerTitleView
                // 先不设置不可见
                titleView.isAutoCancelBadge = false
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = MPLinePagerIndicator(context)
                // The indicator is 3dp high, 32dp wide and drawn with the main_blue color.
                indicator.mode = 2
                indicator.lineHeight = DensityUtil.dp2px(context, 3.0).toFloat()
                indicator.lineWidth = DensityUtil.dp2px(context, 32.0).toFloat()
                indicator.setColors(ContextCompat.getColor(context, R.color.main_blue))
                indicator.roundRadius = 10f
                return indicator
            }
        }
        vTabs!!.navigator = commonNavigator
        // Binding keeps the tab strip's selection and indicator in step with the pager's swipes.
        ViewPagerHelper.bind(vTabs!!, vPager)
    }

    /**
     * Clipping is turned off on the title and its parent so a badge placed above the content top
     * stays visible. An empty or null num inflates the plain dot layout, anything else the
     * numbered layout; the callers in this class pass no num, so they always get the plain dot.
     */
    private fun setRedDotView(titleView: BadgePagerTitleView, num: String? = null) {
        AppLogger.logDebug2("RED_DOT", "setRedDotView")
        titleView.setClipChildren(false)
        titleView.setClipToPadding(false)
        val parent = titleView.getParent()
        if (parent is ViewGroup) {
            parent.setClipChildren(false)
            parent.setClipToPadding(false)
        }
        val badgeView = if (TextUtils.isEmpty(num)) {
            LayoutInflater.from(getActivity()).inflate(R.layout.red_dot_view, null)
        } else {
            val view = LayoutInflater.from(getActivity()).inflate(R.layout.red_dot_num_view, null)
            val tvNum = view.findViewById<TextView>(R.id.tvNumIndicator)
            tvNum?.text = num
            view
        }
        titleView.setBadgeView(badgeView)
        // dp2px of 0.0 gives 0, so the badge sits right at the content's right edge and 4dp above
        // its top.
        val padding = DensityUtil.dp2px(getActivity(), 0.0)
        titleView.setXBadgeRule(BadgeRule(BadgeAnchor.CONTENT_RIGHT, -padding))
        titleView.setYBadgeRule(BadgeRule(BadgeAnchor.CONTENT_TOP, -DensityUtil.dp2px(getActivity(), 4.0)))
    }
}
