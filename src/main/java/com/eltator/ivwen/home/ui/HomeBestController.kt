package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.umeng.apm.monitor.ViewController

/**
 * The controller of one recommend-feed card of [viewType]; the discover component gives it the
 * recommend page's model.
 */
class HomeBestController(activity: FragmentActivity, val viewType: Int) : ViewController(activity) {
    lateinit var model: HomeDiscoverTabModel.HomeBestModel
}
