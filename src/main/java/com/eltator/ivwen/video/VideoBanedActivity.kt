/*
 * Shows one video whose id arrives as the "video_id" intent extra, and binds VideoBanedModel to a
 * VideoBanedView once the content view is set. The model is initialized before super.onCreate and
 * gets the id after it. Each lifecycle override wraps its super call in ActivityAgent.onTrace
 * start and end markers.
 */
package com.eltator.ivwen.video

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.DependencyBinding
import com.eltator.ivwen.video.logic.VideoBanedModel
import com.eltator.ivwen.video.ui.VideoBanedView

/**
 * Names VideoScope and VideoDependencyObject as this activity's scope and dependency source.
 */
@DependencyBinding(scope = VideoScope::class, dependency = VideoDependencyObject::class)
class VideoBanedActivity : AbstractBaseActivity() {

    /**
     * Stays 0 until onCreate parses the intent extra.
     */
    private var videoId = 0
    private val videoBanedModel = VideoBanedModel()

    override fun getContentViewID(): Int {
        return R.layout.video_baned_layout;
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // The view is cast to ViewGroup, so a root view that is not a ViewGroup would throw
        // ClassCastException here.
        videoBanedModel.bindView(view as ViewGroup?, VideoBanedView(this), false)
        // Tapping the back text control acts like the system back key.
        findViewById<View>(R.id.button_back_iv_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        findViewById<TextView>(R.id.text_title).setText("")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // true marks entry into the traced callback and false marks its exit.
        ActivityAgent.onTrace("com.eltator.ivwen.video.VideoBanedActivity", "onCreate", true)
        videoBanedModel.initialize()
        super.onCreate(savedInstanceState)
        // A missing or non-numeric extra makes parseInt throw NumberFormatException; an extra of
        // "42" yields id 42.
        val stringExtra = intent.getStringExtra("video_id")
        videoId = Integer.parseInt(stringExtra)
        videoBanedModel.setVideoId(videoId)
        ActivityAgent.onTrace("com.eltator.ivwen.video.VideoBanedActivity", "onCreate", false)
    }

    public override fun onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.video.VideoBanedActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.video.VideoBanedActivity", "onRestart", false)
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.video.VideoBanedActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.eltator.ivwen.video.VideoBanedActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.video.VideoBanedActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.video.VideoBanedActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.video.VideoBanedActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
