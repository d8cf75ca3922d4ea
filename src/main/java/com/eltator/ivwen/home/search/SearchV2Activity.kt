/*
 * Hosts the search page. It reads the scope code from the launching Intent into its SearchV2Model,
 * forwards each lifecycle step to a SearchV2View, and renders the model into the root view set as
 * content. prepareSearch() runs last in onCreate.
 */
package com.eltator.ivwen.home.search

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DensityUtils
import com.umeng.apm.monitor.GrowthEventTracker

class SearchV2Activity : AbstractBaseActivity() {

    val model = SearchV2Model()
    private val viewController = SearchV2View(activity = this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate, so work done inside it already sees the chosen scope.
        // If the extra is missing, the model keeps its Home default.
        intent.getStringExtra(SearchScope.intentKey)?.let {
            model.searchScope = SearchScope.from(it)
        }

        super.onCreate(savedInstanceState)
        viewController.onHostCreate(this, savedInstanceState)
        DensityUtils.adaptDensity(this)
        // 统计埋点
        GrowthEventTracker.a().a("find", "create_content", null)

        model.prepareSearch()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // The cast assumes the content root is a ViewGroup; any other View throws
        // ClassCastException.
        model.render(view as ViewGroup, viewController, false)
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_search_v2
    }

    override fun onStart() {
        super.onStart()
        viewController.onHostStart(this)
    }

    override fun onResume() {
        super.onResume()
        viewController.onHostResume(this)
    }

    override fun onPause() {
        // Pause, stop and destroy call the controller before super, while start and resume call it
        // after super.
        viewController.onHostPause(this)
        super.onPause()
    }

    override fun onStop() {
        viewController.onHostStop(this)
        super.onStop()
    }

    override fun onDestroy() {
        viewController.onHostDestroy(this)
        super.onDestroy()
    }

    override fun onRestart() {
        super.onRestart()
        viewController.onHostRestart(this)
    }
    override fun hideActionBar(): Boolean {
        return true
    }

}
