/*
 * Hosts a web-based music upload screen by binding one MusicUploadWebModel to the inflated layout
 * through a MusicUploadWebView and forwarding lifecycle events to it. setContentView injects and
 * binds the model, onCreate then passes in the launch source, onResume and onDestroy drive resume
 * and release, and a back press logs a cancel event carrying that source.
 */
package com.eltator.ivwen.video

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.DependencyBinding
import com.eltator.ivwen.app.LifecycleProviders
import com.eltator.ivwen.video.logic.MusicUploadWebModel
import com.eltator.ivwen.video.ui.MusicUploadWebView
import com.umeng.apm.monitor.GrowthEventTracker

@DependencyBinding(VideoScope::class, VideoDependencyObject::class)
class MusicUploadWebActivity : AbstractBaseActivity() {

    private val musicUploadWebModel = MusicUploadWebModel()

    override fun getContentViewID(): Int {
        return R.layout.music_upload_web
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // Dependencies are injected into the model before it is bound to the view.
        LifecycleProviders.of(this)?.inject(musicUploadWebModel)
        musicUploadWebModel.bind(view as ViewGroup, MusicUploadWebView(this), false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // A null intent and a missing "source" extra both give 0.
        musicUploadWebModel.setSource(intent?.getIntExtra("source", 0) ?: 0)
    }

    override fun onResume() {
        super.onResume()
        musicUploadWebModel.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        musicUploadWebModel.release()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The map is sized for one entry, so the payload is a single field, for example
        // {"source":3} when the screen was opened with source 3.
        val jsonObject = JSONObject(1)
        jsonObject["source"] = musicUploadWebModel.getSource()
        GrowthEventTracker.a().a("music", "network_cancel", jsonObject.toJSONString())
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
