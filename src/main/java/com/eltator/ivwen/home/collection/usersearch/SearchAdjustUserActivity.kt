/*
 * Hosts the search screen for finding users to add to a collection by ID number or nickname. It
 * copies the collection id and the administrator and commentator counts from the launching Intent
 * into SearchAdjustUserModel before loading data. Every lifecycle callback is forwarded to
 * SearchAdjustUserView. Startup callbacks notify it after super, and teardown callbacks notify it
 * before super.
 */
package com.eltator.ivwen.home.collection.usersearch

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DensityUtils
import com.umeng.apm.monitor.EventTracker

class SearchAdjustUserActivity : AbstractBaseActivity() {
    private val model = SearchAdjustUserModel()
    private val viewController = SearchAdjustUserView(this)

    override fun setContentView(view: View) {
        super.setContentView(view)
            // The cast requires the inflated layout root to be a ViewGroup; any other root type
            // throws ClassCastException here.
            val rootView = view as ViewGroup
            model.bindView(rootView, viewController, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewController.onHostCreate(this,savedInstanceState)
        val intent = intent
        // Missing extras default to 0. All five setters run before loadData, so the first load
        // sees them.
        model.setCollectionId(intent.getIntExtra("collection_id", 0))
        model.setAdministratorNum(intent.getIntExtra("administratorNum",0))
        model.setAdministratorTotal(intent.getIntExtra("administratorTotal",0))
        model.setCommentatorNum(intent.getIntExtra("commentatorNum",0))
        model.setCommentatorTotal(intent.getIntExtra("commentatorTotal",0))
        DensityUtils.adjustForStatusBar(this)
        EventTracker.getInstance().trackViewClickExt1("find","create_content", null)
        model.loadData()
        // The hint is set in code, after the layout is in place, which overrides whatever hint the
        // layout gives etSearch.
        findViewById<TextView>(R.id.etSearch).hint = "新增人员的美篇号或昵称"
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_search_v2
    }

    override fun hideActionBar(): Boolean {
        return true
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
        // The controller is notified before super here and in onStop and onDestroy. This mirrors
        // the start callbacks, which run super first.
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

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }
}
