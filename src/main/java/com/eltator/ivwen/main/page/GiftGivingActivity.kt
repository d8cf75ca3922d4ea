/*
 * Hosts a GiftGivingController, built on a new axj model, inside the root FrameLayout and calls it
 * from each lifecycle callback. The controller's view is inflated and attached before the
 * controller receives the saved state.
 */
package com.eltator.ivwen.main.page

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.old.R
import com.umeng.apm.monitor.axj
import com.umeng.apm.monitor.ViewController

class GiftGivingActivity : AbstractBaseActivity() {
    lateinit var model: axj
    lateinit var controller: ViewController

    override fun getContentViewID(): Int {
        return R.layout.activity_root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = axj()
        controller = GiftGivingController(this, model)
        val container = findViewById<FrameLayout>(R.id.activity_root_container)
        val inflater = LayoutInflater.from(this)
        container.addView(controller.a(inflater, container))
        controller.a(this, savedInstanceState)
    }

    override fun onBackPressed() {
        // The controller sees the back press before the default handling, which may finish the
        // activity.
        controller.r()
        super.onBackPressed()
    }

    override fun onStart() {
        super.onStart()
        controller.a(this)
    }

    override fun onResume() {
        super.onResume()
        controller.b(this)
    }

    override fun onPause() {
        // Pause, stop and destroy call the controller before super. Start and resume call it after
        // super.
        controller.c(this)
        super.onPause()
    }

    override fun onStop() {
        controller.d(this)
        super.onStop()
    }

    override fun onDestroy() {
        controller.e(this)
        super.onDestroy()
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
