package com.eltator.ivwen.home.watch

import android.os.Bundle
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R

/** The watch screen of one published work, opened by intent with its mask_id (see MPVideoPublishImpl). */
open class VideoWatchActivity : AbstractBaseActivity() {

    open val worksType: WorksType = WorksType.Video
    private lateinit var controller: VideoWatchController

    override fun getContentViewID(): Int = R.layout.home_activity_video_watch

    override fun hideActionBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val model = VideoWatchModel(intent.getStringExtra("mask_id") ?: "", worksType, intent.getStringExtra("__path__") ?: "")
        controller = VideoWatchController(this, model)
        val container: ViewGroup = findViewById(R.id.v_watch_container)
        container.addView(model.render(container, controller))
        controller.onHostCreate(this, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        controller.onHostResume(this)
    }

    override fun onPause() {
        controller.onHostPause(this)
        super.onPause()
    }

    override fun onDestroy() {
        controller.onHostDestroy(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        controller.onHostBackPressed()
        super.onBackPressed()
    }
}
