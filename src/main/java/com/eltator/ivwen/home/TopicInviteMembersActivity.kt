/*
 * Sets up the invite-members screen, whose layout resource comes from getContentViewID. When the
 * base class passes the inflated root to setContentView, the intent extras are copied into
 * topicInviteModel, and the model then builds its UI into that root through topicInviteView.
 * onLogin, delivered by EventBus on the main thread, asks the model to reload once a non-null
 * login message arrives. The lifecycle overrides wrap each super call with ActivityAgent.onTrace
 * calls whose true and false flags mark its start and end.
 */
package com.eltator.ivwen.home

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.utils.TextUtils
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.app.AbstractBaseActivity
import com.umeng.apm.monitor.MeipianLoginMessage
import com.eltator.ivwen.home.logic.TopicInviteModel
import com.eltator.ivwen.home.ui.TopicInviteMembersView
import com.umeng.apm.monitor.TypeMarker
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class TopicInviteMembersActivity : AbstractBaseActivity() {
    var topicInviteModel: TopicInviteModel = TopicInviteModel()
    /**
     * Constructed with this activity as a field initializer, so it exists before onCreate and
     * before any content view.
     */
    var topicInviteView: TopicInviteMembersView = TopicInviteMembersView(this)


    override fun getContentViewID(): Int {
        return R.layout.activity_topic_invite_layout
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // The value is "" when the key is absent and null when the stored value is not a String;
        // TextUtils.isEmpty rejects both, so the !! below only runs on a non-empty string.
        var shareJSON = if (intent?.extras?.containsKey("shareJSON") == true) intent?.getStringExtra("shareJSON") else ""

        if (!TextUtils.isEmpty(shareJSON)) {
            topicInviteModel.setShareJson(shareJSON!!)
        }

        // hostUserId falls back to 0 when the extra is absent.
        val host_userId = if (intent?.extras?.containsKey("hostUserId") == true) intent?.getIntExtra("hostUserId", 0) ?: 0 else 0
        topicInviteModel.setHostUserId(host_userId)
        // Unlike the other extras, this one has no containsKey check; getIntExtra's default of 0
        // covers a missing key.
        val collection_id = intent?.getIntExtra("collection_id", 0) ?: 0
        topicInviteModel.setCollectionId(collection_id)

        // A missing key or a null value both become "", so the model never receives null for the
        // name or the count strings.
        val collection_name = if (intent?.extras?.containsKey("collection_name") == true) intent?.getStringExtra("collection_name") ?: "" else ""
        topicInviteModel.setCollectionName(collection_name)
        val worksCountStr = if (intent?.extras?.containsKey("worksCountStr") == true) intent?.getStringExtra("worksCountStr") ?: "" else ""
        topicInviteModel.setWorksCountStr(worksCountStr)
        val participantCountStr = if (intent?.extras?.containsKey("participantCountStr") == true) intent?.getStringExtra("participantCountStr") ?: "" else ""
        topicInviteModel.setParticipantCountStr(participantCountStr)

        // The root must be a ViewGroup, or this cast throws ClassCastException; every extra is
        // stored before the view is built.
        topicInviteModel.createView(view as ViewGroup, topicInviteView, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(message: MeipianLoginMessage?) {
        // A null message is ignored, and nothing is reloaded.
        if (message != null) {
            topicInviteModel.reloadAfterLogin()
        }
    }


    override fun hideActionBar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.eltator.ivwen.home.TopicInviteMembersActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        ActivityAgent.onTrace("com.eltator.ivwen.home.TopicInviteMembersActivity", "onCreate", false)
    }

    override fun onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.TopicInviteMembersActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.home.TopicInviteMembersActivity", "onRestart", false)
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.TopicInviteMembersActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.eltator.ivwen.home.TopicInviteMembersActivity", "onResume", false)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.TopicInviteMembersActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.home.TopicInviteMembersActivity", "onStart", false)
    }

    /**
     * Only the start marker is recorded here; no end call follows super.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.home.TopicInviteMembersActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }


}
