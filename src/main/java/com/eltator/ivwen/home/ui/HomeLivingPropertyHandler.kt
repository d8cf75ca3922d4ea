/*
 * Dispatches property-change events by name to the home living controller. Depending on the name,
 * it reloads tab data, corrects the pager's page, posts per-tab messages to tab models, rebinds
 * the header list, refreshes the adapter or schedules the sign task. Unknown names and two of the
 * matched names do nothing.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.AccountSpUtils

/**
 * Property-change handler lambda created in `HomeLivingController.main`.
 */
internal class HomeLivingPropertyHandler(
    val outer: HomeLivingMainClosure,
) : (MPLayout, Any, String) -> Unit {

    override fun invoke(layout: MPLayout, sender: Any, propertyName: String) {
        onPropertyEvent(layout, sender, propertyName)
    }

    fun onPropertyEvent(layout: MPLayout, sender: Any, propertyName: String) {

        when (propertyName) {
            "course:tab:mine:setRedDot" -> {
            }
            "HomeLivingModel:method:loadTabData" -> {
                // The tab loader loads first; then only the model of the current page, index 0 to
                // 2, gets its load message.
                HomeLivingController.getTabLoader(outer.controller).load(true, true)
                when (HomeLivingController.getViewPager(outer.controller).currentItem) {
                    0 -> {
                        outer.controller.model().tab0().post("course:tab:0:load")
                    }
                    1 -> {
                        outer.controller.model().tab1().post("course:tab:1:load")
                    }
                    2 -> {
                        outer.controller.model().tab2().post("course:tab:2:load")
                    }
                }
            }
            "check:tab" -> {

                // When z() is true, the pager leaves page 2 for page 0 before the checks below
                // read the current item.
                if (AccountSpUtils.getInstance().z() && HomeLivingController.getViewPager(outer.controller).currentItem == 2)
                    HomeLivingController.getViewPager(outer.controller).setCurrentItem(0)

                // When z() is false, page 2 is showing and tab2 has no items, tab2 reloads.
                if (!AccountSpUtils.getInstance().z() && HomeLivingController.getViewPager(outer.controller).currentItem == 2 && !(outer.controller.model().tab2().items().size > 0)) {
                    outer.controller.model().tab2().reload()
                }

                // Only pages 0 and 1 get a growth message; page 2 gets none.
                when (HomeLivingController.getViewPager(outer.controller).currentItem) {
                    0 -> {
                        outer.controller.model().tab0().post("course:tab:0:growth")
                    }
                    1 -> {
                        outer.controller.model().tab1().post("course:tab:1:growth")
                    }
                }

            }
            "HomeLivingModel:method:set:display" -> {

                if (HomeLivingController.getViewPager(outer.controller).currentItem == 0)
                    outer.controller.model().tab0().post("HomeLivingModel:method:set:display:0")

            }
            "insertBanners:changed" -> {
            }
            "course:index:navigation" -> {

                // With exactly one navigation entry the pager jumps to page 1, and then the header
                // list is rebound with the sender.
                if (outer.controller.model().navigation().size == 1)
                    HomeLivingController.getViewPager(outer.controller).setCurrentItem(1)

                layout.withView(R.id.home_feed_card_living_head, CourseListBinder(outer.controller, outer.controller.activity(), sender))
            }
            "course:index:setTabDot" -> {

                HomeLivingController.getRecyclerView(outer.controller).getAdapter()?.notifyDataSetChanged()

            }
            "sign:task:living" -> {

                // SignTaskRunnable is given this handler and runs on the pager's next animation
                // frame.
                HomeLivingController.getViewPager(outer.controller).postOnAnimation(SignTaskRunnable(this))

            }
        }
    }
}
