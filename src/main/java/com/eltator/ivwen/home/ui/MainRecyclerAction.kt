/*
 * Sets up the horizontal tab strip of the living home screen. When invoked with a RecyclerView, it
 * lets the controller prepare the list and then attaches a tab adapter. The adapter's two
 * callbacks switch the controller's ViewPager between pages 1 and 0. The controller's currently
 * selected tab is also passed in.
 */
package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.umeng.apm.monitor.bct

internal class MainRecyclerAction(
    private val controller: HomeLivingController,
    private val activity: FragmentActivity,
) : (RecyclerView) -> Unit {

    override fun invoke(recyclerView: RecyclerView) {
        bindRecyclerView(recyclerView)
    }

    fun bindRecyclerView(recyclerView: RecyclerView) {
        HomeLivingController.initTabList(controller, recyclerView)
        // The first callback selects page 1 and the second selects page 0. Their order must match
        // what LivingTabAdapter expects.
        recyclerView.adapter = HomeLivingController.LivingTabAdapter(controller.model(), {
            HomeLivingController.getViewPager(controller).setCurrentItem(1)
            // Opening the second tab marks its red dot as seen
            bct.a().a("home_living_tab2RedDot", true)
        }, {
            HomeLivingController.getViewPager(controller).setCurrentItem(0)
        }, HomeLivingController.getSelectedTab(controller))

        // The layout manager is set after the adapter. It lays tabs out left to right and is not
        // reversed.
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    }
}
