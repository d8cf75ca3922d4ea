package com.eltator.ivwen.home.ui

import android.content.Context
import android.graphics.Color

import androidx.core.content.ContextCompat

import com.eltator.ivwen.home.R
import com.eltator.mpui.indicator.MPLinePagerIndicator
import com.umeng.apm.monitor.auc
import com.umeng.apm.monitor.bsl

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView

class DiscoverTabController {

    private inner class ChannelTabAdapter: CommonNavigatorAdapter() {

        /**
         * Tab count follows fragments, but titles are read at the same positions, so titles must
         * hold at least as many entries as fragments.
         */
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val titleContainer = BadgePagerTitleView(context)
            val tabTitle = ClipPagerTitleView(context)
            val firstTabVisibleCallback = TitleStateListener(index, titleContainer, tabTitle)
            // With a single tab, only the first-tab runnable is posted, because the else-if skips
            // the last-tab one.
            if(index == 0) {
                titleContainer.post(FirstTabPostRunnable(titleContainer))
            }else if(index == fragments.size - 1) {
                titleContainer.post(LastTabPostRunnable(titleContainer))
            }
            // Keeps the badge after the tab is selected instead of clearing it automatically.
            titleContainer.isAutoCancelBadge = false
            tabTitle.setPadding(0, 0, 0, 0)
            tabTitle.text = titles[index]
            tabTitle.setTextSize(auc.a(17))
            tabTitle.textColor =  Color.parseColor("#5C5E61")
            tabTitle.clipColor = Color.parseColor("#191919")
            tabTitle.setOnClickListener(TitleClickListener(index))
            titleContainer.innerPagerTitleView = tabTitle
            // This field is overwritten for every tab, so it ends up holding only the last title's
            // listener, while each title keeps its own.
            onLayoutChangeListener = TabLayoutChangeListener(firstTabVisibleCallback, titleContainer)
            titleContainer.addOnLayoutChangeListener(onLayoutChangeListener)
            return titleContainer
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = MPLinePagerIndicator(context)
            indicator.mode = 2
            indicator.lineHeight = bsl.a(context, 3.0).toFloat()
            indicator.lineWidth = bsl.a(context, 32.0).toFloat()
            indicator.setColors(ContextCompat.getColor(context, R.color.main_blue))
            // A radius of half the line height makes both line ends fully rounded.
            indicator.roundRadius = (indicator.lineHeight / 2).toFloat()
            return indicator
        }
    }
}
