package com.eltator.ivwen.video.shortvideo

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.video.R

/** The cover screen of a short video (/videos/change/cover): extras "video_path" and "source_from". */
class VideoChangeCoverActivity : AbstractBaseActivity() {

    private val model = VideoChangeCoverModel()

    override fun getContentViewID(): Int = R.layout.video_change_cover

    override fun onCreate(savedInstanceState: Bundle?) {
        model.initialize()
        model.setVideo(intent.getStringExtra("video_path") ?: "", intent.getStringExtra("source_from"))
        super.onCreate(savedInstanceState)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        val container = view as ViewGroup
        container.addView(model.bindView(container, VideoCoverOptionsView(this), false))
    }

    override fun onDestroy() {
        super.onDestroy()
        model.release()
    }

    override fun hideActionBar(): Boolean = true
}
