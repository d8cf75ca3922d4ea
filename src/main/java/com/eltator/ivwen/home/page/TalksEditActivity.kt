/*
 * Hosts the talk-editing screen. It copies the launch extras into a TalksEditModel, binds the
 * model to a TalksEditView, and passes back-press, resume and touch events to that view. onCreate
 * then stores the source path and talk id in the model's properties and calls start.
 */
package com.eltator.ivwen.home.page

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.TalksEditModel
import com.eltator.ivwen.home.ui.TalksEditView

class TalksEditActivity : AbstractBaseActivity(){
    lateinit var talksEditView: TalksEditView
    var model: TalksEditModel = TalksEditModel()
    override fun getContentViewID(): Int {
        return R.layout.home_talks_edit_ui
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // Missing extras fall back to defaults: dbid becomes -1, collection_id becomes 0, and
        // missing strings become empty.
        model.setDbid(intent.getLongExtra("dbid", -1))
        model.setCollectionId(intent.getIntExtra("collection_id", 0))
        model.setCollectionName(intent.getStringExtra("collection_name") ?: "")
        model.setNoJumpFollow(intent.getBooleanExtra("no_jump_follow",false))
        model.setFrom(intent.getStringExtra("from") ?: "")
        talksEditView = TalksEditView(this)
        // The cast expects the inflated root to be a ViewGroup; any other root type throws
        // ClassCastException.
        model.bindView(view as ViewGroup, talksEditView, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val property = model.getProperties()
        property["path"] = sourcePath
        property["talk_id"] = model.getTalkId()
        model.setPath(sourcePath)
        model.start()
    }

    override fun onBackPressed() {
        // super is not called, so the view alone decides whether the screen closes.
        talksEditView.onHostBackPressed()
    }

    override fun onResume() {
        super.onResume()
        talksEditView.onHostResume(this)

    }


    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The view receives each event before normal dispatch. The result of super is discarded,
        // and false is always returned.
        talksEditView.dispatchTouchEvent(event)
        super.dispatchTouchEvent(event)
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        talksEditView.onTouchEvent(event)
        return false
    }

    override fun isSwipeBackEnabled(): Boolean = true

    override fun hideActionBar(): Boolean = false

}
