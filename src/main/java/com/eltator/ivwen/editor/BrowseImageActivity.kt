/*
 * Shows a long image in a screen with a custom action bar whose back button calls onBackPressed.
 * onCreate passes the longImagePath and mask_id extras to BrowseImageModel, each defaulting to an
 * empty string, and then calls start. setContentView binds the model to a new BrowseImageView, and
 * onDestroy releases the view before super and the model after it.
 */
package com.eltator.ivwen.editor

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.editor.logic.BrowseImageModel
import com.eltator.ivwen.editor.ui.BrowseImageView
import com.eltator.ivwen.mvvm2.ui.ActionBarController

class BrowseImageActivity : AbstractBaseActivity() {
    override fun hideActionBar(): Boolean = true
    var model: BrowseImageModel = BrowseImageModel()
    override fun getContentViewID() = R.layout.editor_activity_browse_image
    lateinit var browseImageView: BrowseImageView
    override fun setContentView(i_contentView: View) {
        super.setContentView(i_contentView)
        browseImageView = BrowseImageView(this)
        model.bindView(i_contentView as ViewGroup, browseImageView, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The action bar is built on the R.id.v_actionbar_root view with a text title and a click
        // listener that routes to onBackPressed.
        ActionBarController.buildWithIconRes(this, R.id.v_actionbar_root, 0,
                View.OnClickListener { onBackPressed() },
                "导出长图", null, 0, null, 0)
                .inflate()
        model.setLongImagePath(intent.getStringExtra("longImagePath") ?: "")
        model.setMaskId(intent.getStringExtra("mask_id") ?: "")
        // start runs after both extras are set, so the model sees the path and mask id from its
        // first step.
        model.start()
    }

    override fun onDestroy() {
        // browseImageView is lateinit, so this throws if setContentView never ran.
        browseImageView.onHostDestroy(this)
        super.onDestroy()
        model.release()
    }
}
