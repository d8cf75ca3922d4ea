package com.eltator.ivwen.mplive.ui

import android.content.Context
import android.graphics.Color
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

/** The music screen's tabs: one title per page of the controller's list; a tap shows that page. */
internal class MusicNavigatorAdapter(private val block: SetupViewsBlock) : CommonNavigatorAdapter() {
    override fun getCount(): Int = block.controller.dataList.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView =
        ClipPagerTitleView(context).apply {
            text = block.controller.dataList[index].title
            setTextColor(Color.parseColor("#999999"))
            setClipColor(Color.parseColor("#191919"))
            setOnClickListener { block.controller.pager.currentItem = index }
        }

    override fun getIndicator(context: Context): IPagerIndicator? = null
}
