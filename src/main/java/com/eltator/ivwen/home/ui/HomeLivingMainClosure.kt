package com.eltator.ivwen.home.ui

import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPLayout

/**
 * Sets up the lecture page's layout: the app bar, the tab row, the pager, and the handler of the
 * model's events ([HomeLivingPropertyHandler]).
 */
internal class HomeLivingMainClosure(val controller: HomeLivingController) : (MPLayout) -> Unit {

    override fun invoke(layout: MPLayout) {
        layout.withView(R.id.home_living_app_bar, MainAppBarAction(controller))
        layout.withView(R.id.home_living_tabs, MainRecyclerAction(controller, controller.activity()))
        layout.withView<ViewPager>(R.id.home_living_pager) { HomeLivingController.initPager(controller, this) }
        layout.doUpdate(HomeLivingPropertyHandler(this))
    }
}
