/*
 * Hosts a YoukuInsertModel that drives a YoukuInsertView. The model is attached to the root view
 * when the content view is set, receives the "growthData" extra in onCreate, and is started there,
 * then destroyed in onDestroy. Several lifecycle overrides wrap their superclass call in
 * ActivityAgent.onTrace start and end calls.
 */
package com.eltator.ivwen.editor

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.editor.logic.YoukuInsertModel
import com.eltator.ivwen.editor.ui.YoukuInsertView

class YoukuVideoInsertActivity : AbstractBaseActivity() {
    private var model = YoukuInsertModel()

    override fun getContentViewID() = R.layout.editor_youku_video_insert_ui

    override fun setContentView(view: View) {
        super.setContentView(view)
        // Attaching here binds the model to whichever root view is set. The cast requires that
        // root to be a ViewGroup, or it throws ClassCastException.
        model.attach(view as ViewGroup, YoukuInsertView(this), false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.YoukuVideoInsertActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        // A missing extra is passed on as an empty string. It is set before start so the model has
        // the value when it begins.
        model.setGrowthData(intent.getStringExtra("growthData") ?: "")
        model.start()
        ActivityAgent.onTrace("com.eltator.ivwen.editor.YoukuVideoInsertActivity", "onCreate", false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The model is torn down only after the superclass has finished its own destroy handling.
        model.destroy()
    }

    override fun hideActionBar() = true

    override fun onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.YoukuVideoInsertActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.editor.YoukuVideoInsertActivity", "onRestart", false)
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.YoukuVideoInsertActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.eltator.ivwen.editor.YoukuVideoInsertActivity", "onResume", false)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.YoukuVideoInsertActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.editor.YoukuVideoInsertActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.YoukuVideoInsertActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
