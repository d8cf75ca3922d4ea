/*
 * Builds the favorites page as a ViewPager of router-resolved fragments under a MagicIndicator tab
 * strip. onComponentRender fills tabList and a parallel URL list, turns each URL into a fragment
 * through RouterWrapper, and hands titles and fragments to MineDraftPageAdapter on the host
 * fragment's childFragmentManager. A CommonNavigator then draws one clipped title per fragment
 * plus a rounded line indicator, and ViewPagerHelper keeps strip and pager in sync.
 */
package com.eltator.ivwen.mpmine.sidebar.favorite

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.indicator.MPLinePagerIndicator
import com.umeng.apm.monitor.ViewMetrics
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.DpConverter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView as bsp
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView

/**
 * 我的收藏
 */
class MineFavoriteView(activity: FragmentActivity, private val fragment: Fragment) :
    AbstractView<MineFavoriteModel>(activity) {

    private lateinit var vTabs: MagicIndicator
    private lateinit var vPager: ViewPager
    private lateinit var adapter: MineDraftPageAdapter
    private lateinit var commonNavigator: CommonNavigator

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.mine_fragment_mine_favorite, container, false)
        vTabs = view.findViewById(R.id.v_tabs)
        vPager = view.findViewById(R.id.v_pager)
        // Tab order fixes page order: entry i labels the page built from indexFragmentUrl[i].
        val tabList = mutableListOf<String>()
        tabList.add("")
        tabList.add("说说")
        tabList.add("")

        val indexFragmentUrl = mutableListOf<String>()
        // Each URL passes the works_type code or codes for its tab, joined by commas when a tab
        // covers two types, plus the tab name as tab_name.
        indexFragmentUrl.add("/mine/tab/favs?works_type=${
            WorksType.Article.value()
        }&tab_name=${tabList[0]}")
        indexFragmentUrl.add("/mine/tab/favs?works_type=${
            WorksType.ShortContent.value()},${WorksType.DynamicContent.value()}&tab_name=${tabList[1]}")
        indexFragmentUrl.add("/mine/tab/favs?works_type=${
            WorksType.Video.value()},${WorksType.Album.value()}&tab_name=${tabList[2]}")
        val fragmentList = mutableListOf<AbstractBaseFragment>()
        // A URL whose postcard is null or whose navigation result is not an AbstractBaseFragment
        // is dropped, so fragmentList holds at most three entries in URL order.
        indexFragmentUrl.forEach { url ->
            (RouterWrapper
                .buildPostcard(url)
                ?.navigation() as? AbstractBaseFragment)
                ?.let {
                    fragmentList.add(it)
                }
        }
        adapter = MineDraftPageAdapter(
            fragment.childFragmentManager,
            tabList,
            fragmentList
        )
        // Setting the limit to the page count keeps every page alive; with three pages and limit
        // 3, swiping never destroys a neighbour's view.
        vPager.offscreenPageLimit = fragmentList.size
        vPager.adapter = adapter

        commonNavigator = CommonNavigator(context)
        // Adjust mode spreads the titles evenly across the strip width instead of letting it
        // scroll.
        commonNavigator.setAdjustMode(true)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // Counts fragments, not tabList, so the strip shows exactly as many titles as there
            // are pages.
            override fun getCount(): Int {
                return fragmentList.size
            }

            override fun getTitleView(context: Context, index: Int): bsp {
                val badgePagerTitleView = BadgePagerTitleView(context)
                val position = index
                val simplePagerTitleView = ClipPagerTitleView(context)
                simplePagerTitleView.setPadding(0, 0, 0, 0)
                simplePagerTitleView.text = tabList[index]
                simplePagerTitleView.textSize = ViewMetrics.a(17).toFloat()
                simplePagerTitleView.setTextColor(Color.parseColor(""))
                simplePagerTitleView.setClipColor(Color.parseColor(""))
                simplePagerTitleView.setOnClickListener {
                    vPager.currentItem = position
                    // Each tab click also reports a collect/tab_click growth event labelled with
                    // the tab's title.
                    GrowthEventTracker.a().a("collect", "tab_click", tabList[index])
                }
                badgePagerTitleView.innerPagerTitleView = simplePagerTitleView
                badgePagerTitleView.isAutoCancelBadge = false
                return badgePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = MPLinePagerIndicator(context).apply {
                    mode = 2
                    lineHeight = DpConverter.a(context, 3.0).toFloat()
                    lineWidth = DpConverter.a(context, 32.0).toFloat()
                    setColors(ContextCompat.getColor(context, R.color.main_blue))
                    // Half the line height gives fully rounded ends; a 3 dp line gets a radius of
                    // 1.5 dp in pixels.
                    roundRadius = lineHeight / 2
                }
                return indicator
            }
        }
        vTabs.navigator = commonNavigator
        // Binding forwards the pager's scroll and selection callbacks to the indicator, so swiping
        // moves the underline and the highlighted title.
        ViewPagerHelper.bind(vTabs, vPager)
        return view
    }
}
