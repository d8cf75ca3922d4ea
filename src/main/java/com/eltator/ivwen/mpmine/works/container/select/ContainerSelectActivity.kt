/*
 * Shows a full-width, bottom-anchored window for choosing a container for one work, backed by a
 * MineContainerSelectModel. The activity copies its intent extras into the model and then calls
 * load. The model is bound to a MineContainerSelectView when the layout view is set, and it is
 * disposed in onDestroy.
 */
package com.eltator.ivwen.mpmine.works.container.select

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mpmine.R

class ContainerSelectActivity : AbstractBaseActivity() {
    var model = MineContainerSelectModel()
    override fun getContentViewID(): Int {
        return R.layout.mine_activity_container_select
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // The cast assumes the layout's root view is a ViewGroup; any other root type throws
        // ClassCastException here.
        model.render(view as ViewGroup, MineContainerSelectView(this), false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.setPadding(0, 0, 0, 0)
        val attributes = window.attributes
        attributes.gravity = Gravity.BOTTOM
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        // The changed attributes take effect only when assigned back to the window.
        window.attributes = attributes
        model.dbID = intent.getIntExtra("dbid", 0)
        model.maskId = intent.getStringExtra("mask_id") ?: ""
        model.from = intent.getStringExtra("from") ?: ""
        model.worksType = intent.getIntExtra("works_type", 0)
        // Unlike the other numeric extras, a missing container_id defaults to 1.
        model.orgContainerId = intent.getIntExtra("container_id", 1)
        // load reads every field set above, so it must run after all of them.
        model.load()
    }

    override fun onDestroy() {
        super.onDestroy()
        model.dispose()
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
