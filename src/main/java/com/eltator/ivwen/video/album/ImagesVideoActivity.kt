package com.eltator.ivwen.video.album

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.video.R
import com.umeng.apm.monitor.MusicLibraryApi

/**
 * The images-to-video editor (/album/edit): the photo picker forwards the picked photos to it
 * ("extra_result_selection_path_json", with "analytics_mainpage"), the works list opens a draft by
 * its "album_dbid"; [ImagesVideoController] shows the album's preview with the template, music and
 * photo choosers.
 */
class ImagesVideoActivity : AbstractBaseActivity() {

    lateinit var model: ImagesVideoModel
    private lateinit var controller: ImagesVideoController

    override fun getContentViewID(): Int = R.layout.images_video_activity

    override fun hideActionBar(): Boolean = true

    override fun isSwipeBackEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = ImagesVideoModel(MPApplication.getInstance().appComponent().api().a(MusicLibraryApi::class.java))
        controller = ImagesVideoController(this, model)
        model.extras["album_dbid"] = intent.getIntExtra("album_dbid", 0)
        val container = findViewById<FrameLayout>(R.id.images_video_container)
        container.addView(controller.build(layoutInflater, container), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        controller.onHostCreate(this, savedInstanceState)
        model.load()
    }

    override fun onStart() {
        super.onStart()
        controller.onHostStart(this)
    }

    public override fun onResume() {
        super.onResume()
        controller.onHostResume(this)
    }

    public override fun onPause() {
        super.onPause()
        controller.onHostPause(this)
    }

    override fun onStop() {
        super.onStop()
        controller.onHostStop(this)
    }

    override fun onBackPressed() {
        controller.onHostBackPressed()
    }

    override fun onDestroy() {
        controller.onHostDestroy(this)
        super.onDestroy()
    }
}
