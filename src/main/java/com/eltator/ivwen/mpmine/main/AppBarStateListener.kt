package com.eltator.ivwen.mpmine.main

import com.eltator.mpui.appbarlayout.AppBarStateChangeListener
import com.google.android.material.appbar.AppBarLayout
import com.umeng.apm.monitor.AppLog

/** Notes when the mine page's header is fully open or fully closed (see AppBarStateSwitchMap). */
internal class AppBarStateListener : AppBarStateChangeListener() {
    override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
        when (state) {
            State.EXPANDED -> AppLog.d("MineView", "appbar expanded")
            State.COLLAPSED -> AppLog.d("MineView", "appbar collapsed")
            else -> {
            }
        }
    }
}
