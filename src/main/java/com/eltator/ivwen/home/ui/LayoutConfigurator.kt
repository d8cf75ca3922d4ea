/*
 * Entry point of the feed screen's layout: hands the MPLayout a FeedCardLayoutFactory carrying
 * this object, through which later handlers reach the controller and activity.
 */
package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.mvvm2.ui.MPLayout

// Layout Configurator

internal class LayoutConfigurator(
    val controller: HomeVideoController,
    val activity: FragmentActivity,
) : Function1<MPLayout, Unit> {
    override fun invoke(p1: MPLayout) {
        configureLayout(p1)
    }

    fun configureLayout(l: MPLayout) = l.display(FeedCardLayoutFactory(this))
}
