/*
 * Configures the refresh layout for pull-to-refresh only by turning off both load-more modes. It
 * attaches a RefreshListener that reads this binder's host, layout and totalOffset.
 */
package com.eltator.ivwen.mpmine.main.other

import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.mpui.refreshlayout.MPRefreshLayout

internal class RefreshLayoutBinder(
     val host: MineFragmentHost,
     val layout: MPLayout,
     val totalOffset: Int
) : (MPRefreshLayout) -> Unit {

    override operator fun invoke(p1: MPRefreshLayout) {
        p1.setupRefreshLayout()
    }


    fun MPRefreshLayout.setupRefreshLayout() {
        setEnableLoadMore(false)
        setEnableAutoLoadMore(false)
        setOnMultiListener(RefreshListener(this@RefreshLayoutBinder))
    }
}
