/*
 * Binds a YuewenChargeView to YuewenChargeViewModel when the content view is set, then loads the
 * model in onCreate. The view is kept in a lateinit field so that onResume can forward the host
 * resume to it. onDestroy unloads the model after the activity's own teardown. The other lifecycle
 * overrides only wrap the super call in trace markers.
 */
package com.eltator.ivwen.home.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.YuewenChargeViewModel
import com.eltator.ivwen.mvvm2.ui.ActionBarController

class YuewenChargeActivity:AbstractBaseActivity() {
    private val yuewenChargeViewModel = YuewenChargeViewModel()
    /**
     * Set only in setContentView(View). onResume reads it, so that overload must run before the
     * first resume, or UninitializedPropertyAccessException is thrown.
     */
    private lateinit var yuewenChargeView: YuewenChargeView

    override fun getContentViewID(): Int {
        return R.layout.yuewen_charge
    }

    override fun setContentView(view: View) {
        super.setContentView(view)

        // The content view must be a ViewGroup, or the cast throws ClassCastException.
        this.yuewenChargeViewModel.createView(
            view as ViewGroup,
            YuewenChargeView(this).apply {
                // Inside apply, this is the new view, so the activity is named with a qualified
                // this.
                this@YuewenChargeActivity.yuewenChargeView = this
            },
            false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.YuewenChargeActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        ActionBarController.factory.buildWithRightColor(this, R.id.v_actionbar_root, 0, View.OnClickListener { onBackPressed() },
            "书币充值",null,0,null,0
        ).inflate()
        
        // load is the last step of onCreate, after super.onCreate and the action bar inflation.
        this.yuewenChargeViewModel.load()
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.YuewenChargeActivity", "onCreate", false)
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.YuewenChargeActivity", "onResume", true)
        super.onResume()
        this.yuewenChargeView.onHostResume(this)
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.YuewenChargeActivity", "onResume", false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The model is unloaded after super.onDestroy, the reverse of MPCourseMineActivity's
        // order.
        this.yuewenChargeViewModel.onUnload()
    }


    override fun hideActionBar(): Boolean {
        return true
    }

    public override fun onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.YuewenChargeActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.YuewenChargeActivity", "onRestart", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.YuewenChargeActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.YuewenChargeActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.YuewenChargeActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

}
