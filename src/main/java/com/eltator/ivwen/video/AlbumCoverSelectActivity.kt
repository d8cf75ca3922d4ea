/*
 * Screen whose inflated layout is bound to an AlbumCoverSelectModel with an AlbumCoverSelectView;
 * the model then gets the launch extras and starts loading.
 */
package com.eltator.ivwen.video

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.video.logic.AlbumCoverSelectModel
import com.eltator.ivwen.video.ui.AlbumCoverSelectView

class AlbumCoverSelectActivity : AbstractBaseActivity() {

    var model : AlbumCoverSelectModel = AlbumCoverSelectModel()


    override fun getContentViewID(): Int {
        return R.layout.album_cover_select_ui;
    }
    override fun setContentView(view: View) {
        super.setContentView(view)
        // The cast requires the layout's root to be a ViewGroup.
        model.bindView(view as ViewGroup, AlbumCoverSelectView(this), false)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become "" or -1, so the model never receives null. All setters run before
        // loadData.
        val mask_id = intent.getStringExtra("mask_id") ?: ""
        val dbid = intent.getIntExtra("dbid", -1)
        val from = intent.getStringExtra("from") ?: ""
        model.setDbId(dbid)
        model.setMaskId(mask_id)
        model.setFrom(from)
        model.loadData()
    }

    override fun finish() {
        super.finish()


    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
