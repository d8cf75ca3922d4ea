/*
 * Adapts the controller's app-bar setup into an (AppBarLayout) -> Unit callback.
 */
package com.eltator.ivwen.home.ui

import com.google.android.material.appbar.AppBarLayout

internal class MainAppBarAction(
    private val controller: HomeLivingController,
) : (AppBarLayout) -> Unit {

    override fun invoke(appBarLayout: AppBarLayout) {
        bindAppBar(appBarLayout)
    }

    /**
     * Delegates entirely to the controller, so all app-bar state lives there.
     */
    fun bindAppBar(appBarLayout: AppBarLayout) {
        HomeLivingController.initAppBar(controller, appBarLayout)
    }
}
