/*
 * Most lifecycle overrides wrap their super call in ActivityAgent.onTrace, with true before and
 * false after, under this class's name and the method's name. onCreate does the real work. It
 * rebuilds the postcard from all of the intent's extras and lets ARouter's navigation() supply the
 * object for that path. Only a BaseMethodService receives go(postcard).
 */
package com.eltator.ivwen.router

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.router.service.BaseMethodService
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent

/**
 * Where a method link (RouterPathDefine.MP_ROUTER_METHOD_ALL, see RouterWrapper) opens: it sets no
 * content view, hands the link ("old_uri" and its parameters) to the route's method service and
 * closes.
 */
class MPRouterMethodActivity : AppCompatActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.eltator.ivwen.router.MPRouterMethodActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        // A missing "old_uri" skips dispatch, and the safe cast silently drops a route that
        // resolves to anything other than a BaseMethodService.
        intent.getStringExtra("old_uri")?.let { path ->
            val postcard = ARouter.getInstance().build(path).with(intent.extras)
            (postcard.navigation() as? BaseMethodService)?.go(postcard)
        }
        // Finishes in every case, dispatched or not, so the activity never stays on screen.
        finish()
        ActivityAgent.onTrace("com.eltator.ivwen.router.MPRouterMethodActivity", "onCreate", false)
    }

    public override fun onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.router.MPRouterMethodActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.router.MPRouterMethodActivity", "onRestart", false)
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.router.MPRouterMethodActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.eltator.ivwen.router.MPRouterMethodActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.router.MPRouterMethodActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.router.MPRouterMethodActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.router.MPRouterMethodActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

}
