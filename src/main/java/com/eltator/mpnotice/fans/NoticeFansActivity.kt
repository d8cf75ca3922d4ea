/*
 * Hosts the fans notice screen. onCreate creates a NoticeFansModel and a NoticeFansController
 * bound to it, adds the model's rendered view to the container, wires the back button, copies an
 * optional category extra into the model and then starts the controller. Each lifecycle callback
 * is forwarded to the controller: pause and destroy run before the superclass call, and resume
 * runs after it.
 */
package com.eltator.mpnotice.fans

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.mpnotice.R

class NoticeFansActivity : AbstractBaseActivity() {

    private lateinit var noticeFansModel : NoticeFansModel
    private lateinit var noticeFansController : NoticeFansController

    override fun getContentViewID(): Int {
        return R.layout.notice_fans_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        noticeFansModel = NoticeFansModel()
        noticeFansController = NoticeFansController(this, noticeFansModel)
        val rootView: ViewGroup = findViewById(R.id.container)
        rootView.addView(noticeFansModel.render(rootView, noticeFansController,false))
        val buttonBack = findViewById<View>(R.id.button_back_iv_text) as RelativeLayout
        buttonBack.setOnClickListener { onBackPressed() }
        // When the intent has no category extra, the model keeps its own category value.
        if (intent != null && (intent.hasExtra("category"))) {
            var category: String = intent.getStringExtra("category")
            noticeFansModel.category = category
        }
        mViewId = "FansNotice"
        // This runs last, so the controller starts only after the view, category and mViewId are
        // set.
        noticeFansController.onHostCreate(this, null)
    }

    override fun onDestroy() {
        noticeFansController.onHostDestroy(this)
        super.onDestroy()
    }

    override fun onPause() {
        noticeFansController.onHostPause(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        noticeFansController.onHostResume(this)
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
