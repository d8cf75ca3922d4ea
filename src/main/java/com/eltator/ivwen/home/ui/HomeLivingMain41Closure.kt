package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPOverlay
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.ViewController

/**
 * Builds the lecture page's course page (page 0): the best courses (tab0) under an overlay that
 * shows the empty view ([HomeLivingRefreshBinder]).
 */
internal class HomeLivingMain41Closure(val controller: HomeLivingController) : () -> ViewController {

    override fun invoke(): ViewController {
        val activity = controller.activity()
        val cards = CardBuilder(CourseTabList(CourseTab(controller, activity)))
        val list = MPDataList(activity, controller.model().tab0(), cards.factories(), {
            doUpdate { _, propertyName ->
                if (propertyName == "course:tab:0:load") {
                    refreshLayout.post {
                        recyclerView.scrollToPosition(0)
                        setRefreshing(true)
                    }
                }
            }
        }, enableLoadMore = false)
        // The page is built after the page's first load event went out: it loads its courses itself.
        if (controller.model().tab0().items().isEmpty()) controller.model().tab0().reload()
        return MPOverlay(activity, MPView(activity, R.layout.home_feed_card_living_overlay, HomeLivingRefreshBinder(this)), list).also {
            it.onHostCreate(activity, null)
        }
    }
}
