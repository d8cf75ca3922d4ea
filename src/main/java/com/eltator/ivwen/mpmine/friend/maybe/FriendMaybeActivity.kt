/*
 * Screen for possibly-known friends. The model renders into the root view through a
 * FriendMaybeView bound to this activity. onCreate reads the isLaunch extra, which is true if
 * absent, asks for contacts permission and calls MpRecommendUserDialogModel.init.
 */
package com.eltator.ivwen.mpmine.friend.maybe

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mpmine.R

class FriendMaybeActivity : AbstractBaseActivity() {
    private val model = FriendMaybeModel()
    private val viewController = FriendMaybeView(this)

    override fun getContentViewID(): Int {
        return R.layout.mine_activity_friend_maybe
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        model.render(view as ViewGroup, viewController, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.setLaunch(intent.getBooleanExtra("isLaunch", true))
        viewController.requestContactsPermission()
        MpRecommendUserDialogModel.init()
    }

    override fun hideActionBar(): Boolean = true

    /**
     * With no super call, the back button does nothing on this screen.
     */
    override fun onBackPressed() {
    }
}
