/*
 * Shows the view of an MPCourseLiveController under a custom action bar. onCreate builds the
 * controller around the activity's own MPCourseLiveModel, inserts its root view into the layout's
 * container and forwards the create call; onDestroy forwards destroy. Lifecycle methods are
 * bracketed by ActivityAgent trace calls.
 */
package com.eltator.ivwen.home.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.umeng.apm.monitor.StatefulViewController

class MPCourseLiveActivity : AbstractBaseActivity() {
    lateinit var  mainController: StatefulViewController<*>
    /**
     * One model per activity instance, handed to the controller in onCreate.
     */
    private val model: MPCourseLiveModel = MPCourseLiveModel()

    override fun getContentViewID(): Int {
        return R.layout.home_live_college_living_list;
    }

    override fun hideActionBar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The true and false calls around the super call mark the start and end of each traced
        // lifecycle method.
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.MPCourseLiveActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        val targetView: ViewGroup = findViewById(R.id.home_live_college_living_list)
        // build must run before rootView is read, and onHostCreate before the view is attached, so
        // these steps keep this order.
        mainController = MPCourseLiveController(this, model)
        mainController.build(LayoutInflater.from(this), targetView)
        mainController.onHostCreate(this, savedInstanceState)
        targetView.addView(mainController.rootView)
        setWindowStatusBarColor(R.color.activity_bg_white)
        // The click listener sends the back press to onBackPressed; the fixed title string is
        // passed after it.
        ActionBarController.buildWithRightColor(this, R.id.v_actionbar_root, 0,
                View.OnClickListener {
                    this.onBackPressed()
                }, "直播预告", null, 0, null, 0)
                .inflate()
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.MPCourseLiveActivity", "onCreate", false)
    }

    override fun onDestroy() {
        // The controller is torn down before the activity's own destroy runs.
        mainController.onHostDestroy(this)
        super.onDestroy()
    }

    public override fun onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.MPCourseLiveActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.MPCourseLiveActivity", "onRestart", false)
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.MPCourseLiveActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.MPCourseLiveActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.MPCourseLiveActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.MPCourseLiveActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.MPCourseLiveActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

}
