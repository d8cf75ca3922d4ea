package com.eltator.ivwen.mpmine.main

import androidx.viewpager.widget.ViewPager
import com.umeng.apm.monitor.aud

/** Reports which tab of the mine page the user turned to. */
internal class MineViewPageChangeListener : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        aud.a().a("mine", "tab_select", position.toString())
    }
}
