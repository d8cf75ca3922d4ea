/*
 * Hosts the topic invite search screen and hands its logic to a TopicInviteSearchModel. After the
 * base class sets the content view, the collection id from the launching intent is stored on the
 * model, and only then is the model bound to the root view group with a new TopicInviteSearchView.
 * The model reloads when a non-null LoginEvent arrives on the main thread, and it is released
 * after the activity is destroyed. The lifecycle overrides only wrap their super calls in
 * ActivityAgent.onTrace markers.
 */
package com.eltator.ivwen.home

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.home.logic.TopicInviteSearchModel
import com.eltator.ivwen.home.ui.TopicInviteSearchView
import com.umeng.apm.monitor.LoginEvent
import com.umeng.apm.monitor.TypeMarker
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class TopicInviteSearchActivity: AbstractBaseActivity() {

    private var model = TopicInviteSearchModel()

    override fun getContentViewID(): Int {
        return R.layout.activity_topic_invite_search
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // A missing extra and a null intent both give 0. The id is set before bindView so the
        // model already holds it when it is bound.
        model.collectionId = intent?.getIntExtra("collection_id", 0) ?: 0
        // The cast throws if the inflated root is not a ViewGroup.
        model.bindView(view as ViewGroup, TopicInviteSearchView(this), false)
    }

    override fun onDestroy() {
        super.onDestroy()
        model.release()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(message: LoginEvent?) {
        if (message != null) {
            model.reloadData()
        }
    }

    override fun hideActionBar(): Boolean {
        return true
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // onTrace is called with true before the super call and false after it, bracketing that
        // call; onRestart, onResume and onStart use the same pattern.
        ActivityAgent.onTrace("com.eltator.ivwen.home.TopicInviteSearchActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        ActivityAgent.onTrace("com.eltator.ivwen.home.TopicInviteSearchActivity", "onCreate", false)
    }

    public override fun onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.TopicInviteSearchActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.home.TopicInviteSearchActivity", "onRestart", false)
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.TopicInviteSearchActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.eltator.ivwen.home.TopicInviteSearchActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.TopicInviteSearchActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.home.TopicInviteSearchActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.home.TopicInviteSearchActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
