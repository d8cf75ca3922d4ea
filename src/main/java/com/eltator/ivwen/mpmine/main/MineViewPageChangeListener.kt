package com.eltator.ivwen.mpmine.main

import androidx.viewpager.widget.ViewPager
import com.umeng.apm.monitor.GrowthEventTracker

/** Reports which tab of the mine page the user turned to. */
internal class MineViewPageChangeListener : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        GrowthEventTracker.a().a("mine", "tab_select", position.toString())
    }
}
