package com.eltator.ivwen.mplive.ui

import androidx.viewpager.widget.ViewPager
import com.eltator.ivwen.mplive.logic.MPLiveListModel

/** Follows the music screen's pages with the tabs, and loads a page's list when it is first shown (once its view is in). */
internal class MusicPageChangeListener(private val block: SetupViewsBlock) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        block.controller.indicator.onPageSelected(position)
        block.controller.pager.post { (block.controller.dataList[position].data as MPLiveListModel).load() }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
        block.controller.indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)

    override fun onPageScrollStateChanged(state: Int) = block.controller.indicator.onPageScrollStateChanged(state)
}
