/*
 * Hosts an MPCourseMainController inside this activity's content layout. onCreate finds the
 * container, binds the controller to MPCourseMineModel, calls its two a(...) overloads and adds
 * the view from B() to the container. It then sets the status bar colour and inflates an action
 * bar with a back button. onDestroy hands the activity to the controller's e before the activity's
 * own teardown. The other lifecycle overrides only wrap the super call in trace markers.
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
import com.umeng.apm.monitor.ModelBoundViewController

class MPCourseMineActivity : AbstractBaseActivity() {
    /**
     * Assigned in onCreate. Touching it earlier, including in an onDestroy that runs before
     * onCreate finished, throws UninitializedPropertyAccessException.
     */
    lateinit var main: ModelBoundViewController<*>

    private val model = MPCourseMineModel()

    override fun getContentViewID(): Int {
        return R.layout.home_live_college_living_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.MPCourseMineActivity", "onCreate", true)
        super.onCreate(savedInstanceState)

        // The id must exist in the layout from getContentViewID; a null container fails at its
        // first use below.
        val container = findViewById<ViewGroup>(R.id.home_live_college_living_list)

        this.main = MPCourseMainController(this, this.model) as ModelBoundViewController<*>

        // The inflater call runs before the activity/state call, and B() is read for addView only
        // after both.
        this.main.a(LayoutInflater.from(this), container)
        this.main.a(this, savedInstanceState)

        container.addView(this.main.B())

        this.setWindowStatusBarColor(
            R.color.activity_bg_white
        )

        // The click listener calls onBackPressed; the remaining arguments pass no extra text, icon
        // or listener.
        ActionBarController.factory.buildWithRightColor(this, R.id.v_actionbar_root, 0, View.OnClickListener { this.onBackPressed() },
            "我的课程", null, 0, null, 0
        ).inflate()
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.MPCourseMineActivity", "onCreate", false)
    }

    override fun onDestroy() {
        // The controller's teardown runs before super.onDestroy.
        this.main.e(this)
        super.onDestroy()

    }

    /**
     * True because onCreate inflates its own bar at v_actionbar_root.
     */
    override fun hideActionBar(): Boolean {
        return true
    }

    public override fun onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.MPCourseMineActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.MPCourseMineActivity", "onRestart", false)
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.MPCourseMineActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.MPCourseMineActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.MPCourseMineActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.MPCourseMineActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.MPCourseMineActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
