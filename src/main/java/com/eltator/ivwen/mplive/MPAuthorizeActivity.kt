/*
 * Shows the live authorization screen. On create it asks MPLiveModule for setup, injects itself
 * through component, and then adds the authorize fragment into v_content, passing the caller's
 * "source" extra. If there is no component to inject, it returns an "authorization_state" of
 * "failed" and finishes before any fragment is added. Most lifecycle overrides wrap their super
 * call in trace calls marked true on entry and false on exit.
 */
package com.eltator.ivwen.mplive

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.app.AbstractBaseActivity

class MPAuthorizeActivity : AbstractBaseActivity(), MPLiveScopeDependencyObject {
    /**
     * If this is still null after the MPLiveModule.sharedInstance call in onCreate, the screen
     * reports failure and closes.
     */
    override var component: MPLiveComponent? = null

    override fun getContentViewID(): Int {
        return R.layout.live_authorize_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.eltator.ivwen.mplive.MPAuthorizeActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        if (component == null) {
            MPLiveModule.sharedInstance(this, this, true)
        }
        // The run block fires when component is null. It sends its own exit trace because the
        // early return skips the one at the end of onCreate.
        component?.inject(this) ?: run {
            onResultFailed()
            ActivityAgent.onTrace("com.eltator.ivwen.mplive.MPAuthorizeActivity", "onCreate", false)
            return
        }

        // commitNow attaches the fragment before onCreate returns. A missing source extra is sent
        // as an empty string.
        supportFragmentManager.beginTransaction().add(R.id.v_content, MPLiveAuthorizeFragment.newInstance(
                JSONObject().also {
                    it.put("source", intent.getStringExtra("source") ?: "")
                }
        ), "authorize").commitNow()
        ActivityAgent.onTrace("com.eltator.ivwen.mplive.MPAuthorizeActivity", "onCreate", false)
    }

    /**
     * The failure is carried only in the authorization_state extra, because the result code is
     * RESULT_OK.
     */
    private fun onResultFailed() {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("authorization_state", "failed")
        })
        finish()
    }

    override fun hideActionBar() = true

    override fun onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.mplive.MPAuthorizeActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.mplive.MPAuthorizeActivity", "onRestart", false)
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.mplive.MPAuthorizeActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.eltator.ivwen.mplive.MPAuthorizeActivity", "onResume", false)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.mplive.MPAuthorizeActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.mplive.MPAuthorizeActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.mplive.MPAuthorizeActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
