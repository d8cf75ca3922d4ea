/*
 * Runs the recycle bin screen. It hands the inflated root view to a MineRecycleModel along with a
 * MineRecycleView that the activity keeps for its whole life. Creation starts the model, logs a
 * show event, and reports privilege use when bct.a().P() holds. A force-delete EventBus message or
 * coded bus event 1001 makes the model reload the list. Back presses and destruction go to the
 * view.
 */
package com.eltator.ivwen.mpmine.sidebar.recycle

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpmine.R
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.EventArticleForceDelete
import com.umeng.apm.monitor.EventMessage
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.GrowthEventTracker
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class MineRecycleActivity : AbstractBaseActivity() {
    private var model = MineRecycleModel()
    /**
     * Built when the activity object is created, before onCreate; this one instance is both
     * rendered and told about back presses and destruction.
     */
    private var mineRecycleView = MineRecycleView(this)

    override fun getContentViewID(): Int {
        return R.layout.mine_activity_mine_recycle
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // The cast assumes the content root is a ViewGroup; false is passed through to render
        // unchanged.
        model.render(view as ViewGroup, mineRecycleView, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.onResume()
        window.decorView.setBackgroundColor(Color.WHITE)
        GrowthEventTracker.a().a("recycle","show")
        // Report use of the permanent recycle bin privilege
        if (bct.a().P()){
            if (bct.a().P()) {
                UmengTracker.track("UM_Event_PrivilegeUse", mapOf("UM_Key_PrivilegeName" to "永久回收站"))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: EventArticleForceDelete) {
        model.refreshList()
    }

    override fun <T> receiveEvent(event: CodedBusEvent<T>) {
        super.receiveEvent(event)
        // Only code 1001 refreshes the list; other codes are left to the base handler.
        if (event.code == 1001) {
            model.refreshList()
        }
    }

    override fun onBackPressed() {
        // The base handler is not called, so whether the screen closes depends on the view.
        mineRecycleView.onHostBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        mineRecycleView.onHostDestroy(this)
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
