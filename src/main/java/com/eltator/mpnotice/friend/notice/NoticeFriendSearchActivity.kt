/*
 * Hosts the friend search screen. onCreate builds a NoticeFriendSearchModel and a
 * NoticeFriendSearchController bound to it, and adds the model's rendered view to the layout
 * container. It then forwards create, pause, resume and destroy to the controller. The lateinit
 * fields are set only in onCreate, so the other callbacks depend on it having run first.
 */
package com.eltator.mpnotice.friend.notice

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.mpnotice.R

class NoticeFriendSearchActivity : AbstractBaseActivity() {
    private lateinit var noticeFriendSearchModel: NoticeFriendSearchModel
    private lateinit var noticeFriendSearchController: NoticeFriendSearchController

    override fun getContentViewID(): Int {
        return R.layout.notice_friend_search_activity;
    }

    /**
     * The view is built by the model and added into R.id.container. The controller gets the
     * saved state through its create call right after setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        noticeFriendSearchModel = NoticeFriendSearchModel()
        noticeFriendSearchController = NoticeFriendSearchController(this as FragmentActivity, noticeFriendSearchModel)
        val container = findViewById<ViewGroup>(R.id.container)
        // The controller is built first because render takes it, and the container is passed in
        // while the returned view is still added here.
        container.addView(noticeFriendSearchModel.render(container, noticeFriendSearchController, false))
        noticeFriendSearchController.onHostCreate(this as Activity, savedInstanceState)

    }

    override fun onDestroy() {
        // The controller is told before super on destroy and pause, and after super on resume, so
        // it always acts while the activity is active.
        noticeFriendSearchController.onHostDestroy(this as Activity)
        super.onDestroy()
    }

    override fun onPause() {
        noticeFriendSearchController.onHostPause(this as Activity)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        noticeFriendSearchController.onHostResume(this as Activity)
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
