/*
 * Shows search results as four result-list pages (all, article, user, collection) in a pager under
 * a tab indicator. A "search:list:search" model change sends its keyword and source to every
 * page's model and returns to the first tab. "tab:select" changes and "_search_v2_tab_jump" local
 * broadcasts also move the pager, always through TabJumpAction's range check. The pages are
 * created in b(activity, bundle), which must run before a(inflater, container) builds the view,
 * because buildFragments reads those lateinit fields. The receiver is registered on create and
 * unregistered on destroy.
 */
package com.eltator.ivwen.home.search.result

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.ad.AdManager
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.search.result.list.ResultListFragment
import com.eltator.ivwen.home.search.result.list.ResultViewType
import com.eltator.mpui.FragmentListPagerAdapter
import com.eltator.mpui.indicator.MPCommonNavigator
import com.eltator.mpui.noscrollviewpager.NoScrollViewPager
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.BridgedFragmentViewController
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

/**
 * fm is handed to the pager adapter that hosts the four pages.
 */
class SearchResultView(activity: FragmentActivity, private val fm: FragmentManager) : BridgedFragmentViewController<SearchResultModel>(activity) {

    override lateinit var model: SearchResultModel

    // Returns the bound model.
    override fun d(): SearchResultModel = model

    // Binds the model.
    override fun a(viewModel: SearchResultModel) {
        model = viewModel
    }

    /*tabs*/
    private lateinit var tab: MagicIndicator
    private lateinit var viewPager: NoScrollViewPager

    private lateinit var commonNavigator: MPCommonNavigator

    /**
     * These four pages are listed in this order by buildFragments, so they sit at tab positions 0
     * to 3.
     */
    private lateinit var allFragment: ResultListFragment
    private lateinit var articleFragment: ResultListFragment
    private lateinit var userFragment: ResultListFragment
    private lateinit var collectionFragment: ResultListFragment

    // Update errors are ignored.
    override fun a(exp: Exception) {
    }

    // Always accepts model updates.
    override fun b(): Boolean = true

    // Reacts to model property changes.
    override fun a(sender: Any, propertyName: String) {
        when (propertyName) {
            "search:list:search" -> {
                if (sender is JSONObject) {
                    // Jumps without animation, so a new search always opens on the all page.
                    tabJumpAction.scrollToTab(0, false)

                    val keyword = sender.getString("keyword")
                    val sse = SearchSourceEnum.from(SafeJsonGetters.a(sender, "source", true, ""))

                    // Every page gets the same keyword and source, so all four tabs are searched
                    // at once, not only the visible one.
                    allFragment.model.search(keyword, sse)
                    articleFragment.model.search(keyword, sse)
                    userFragment.model.search(keyword, sse)
                    collectionFragment.model.search(keyword, sse)

                    //搜索后广告展示
                    AdManager.showSearchAd(w())
                }
            }
            "tab:select" -> {
                // Non-Int senders are ignored, and scrollToTab drops indexes out of range.
                if (sender is Int) {
                    tabJumpAction.scrollToTab(sender, true)
                }
            }
        }
    }

    // Builds the view with the tab indicator and the result pages.
    override fun a(inflater: LayoutInflater, container: ViewGroup): View {
        val contentView = inflater.inflate(R.layout.fragment_search_result, container, false)
        tab = contentView.findViewById(R.id.v_tabs)
        viewPager = contentView.findViewById(R.id.v_pager)
        // A limit of 3 with four pages keeps every page alive, so switching tabs does not rebuild
        // searched results.
        viewPager.offscreenPageLimit = 3

        // buildFragments makes a new list on each call but holds the same four instances, so the
        // adapter and the navigator see the same pages.
        viewPager.adapter = FragmentListPagerAdapter(fm, this.buildFragments())

        commonNavigator = MPCommonNavigator(w(), this.buildFragments().size, 25)
        commonNavigator.setPagerAdapterListener(object : MPCommonNavigator.PagerTitleListener {
            override fun getTitle(position: Int): String {
                // The title comes from the page's resultViewType, and a position with no page
                // falls back to a fixed title.
                return this@SearchResultView.buildFragments().getOrNull(position)?.resultViewType?.title ?: "全部"
            }

            override fun onTitleClick(position: Int) {
                // Tapping the tab that is already selected leaves the pager untouched.
                if (viewPager.currentItem != position) {
                    viewPager.currentItem = position
                }
            }
        })
        tab.navigator = commonNavigator

        // Binding makes the indicator follow both swipes and programmatic jumps.
        ViewPagerHelper.bind(tab, viewPager)
        viewPager.currentItem = 0
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Position 0 maps to the all event, 1 to article, 2 to user and 3 to the topic event
            // for the collection page; any other position keeps the name empty.
            override fun onPageSelected(position: Int) {
                var eventName = ""
                when (position) {
                    0 -> {
                        eventName = "search_page_allclick"
                    }
                    1 -> {
                        eventName = "search_page_articleclick"
                    }
                    2 -> {
                        eventName = "search_page_userclick"
                    }
                    3 -> {
                        eventName = "search_page_topicclick"
                    }
                }
                // The keyword is read from the model when the page is selected, so it is the
                // latest search's keyword.
                val eventValues = SafeJsonGetters.a("keyword" to model.keyword)
                GrowthEventTracker.a().a("find", eventName, eventValues.toJSONString())
            }

        })
        return contentView
    }

    private fun buildFragments(): List<ResultListFragment> {
        return listOf(allFragment, articleFragment, userFragment, collectionFragment)
    }

    // Called when the host is created: creates the pages and listens for tab jumps.
    override fun b(activity: Activity, bundle: Bundle?) {
        super.b(activity, bundle)
        // The pages are created here, before the view is built, because buildFragments needs all
        // four.
        allFragment = ResultListFragment.newInstance(ResultViewType.All)
        articleFragment = ResultListFragment.newInstance(ResultViewType.Article)
        userFragment = ResultListFragment.newInstance(ResultViewType.User)
        collectionFragment = ResultListFragment.newInstance(ResultViewType.Collection)

        // The broadcast is local, so only senders inside this app process can trigger a jump.
        LocalBroadcastManager
                .getInstance(activity)
                .registerReceiver(receiver, IntentFilter("_search_v2_tab_jump"))
    }

    // Called when the host is destroyed: stops listening for tab jumps.
    override fun a(activity: Activity) {
        // Unregistering here, mirroring the registration in b, stops the receiver from moving
        // viewPager after the host is gone.
        super.a(activity)
        LocalBroadcastManager
                .getInstance(activity)
                .unregisterReceiver(receiver)
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                // An intent without the extra defaults to 0 and jumps to the first tab.
                val tabIndex = it.getIntExtra("tab_index", 0)
                tabJumpAction.scrollToTab(tabIndex, true)
            }
        }
    }

    private val tabJumpAction: TabJumpAction = TabJumpAction()

    /**
     * Being an (Int, Boolean) -> Unit lets this object be passed as a callback, and invoke
     * forwards to scrollToTab.
     */
    private inner class TabJumpAction : (Int, Boolean) -> Unit {
        override fun invoke(p1: Int, p2: Boolean) {
            this.scrollToTab(p1, p2)
        }

        fun scrollToTab(index: Int, smooth: Boolean) {
            // With four pages, index 3 moves to collection, while -1 or 4 are dropped without any
            // effect.
            if (index >= 0 && index < this@SearchResultView.buildFragments().size) {
                viewPager.setCurrentItem(index, smooth)
            }
        }
    }
}
