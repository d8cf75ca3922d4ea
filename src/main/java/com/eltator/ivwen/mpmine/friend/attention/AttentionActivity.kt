/*
 * Sets up the followed-users screen: the activity builds a MineAttentionView and an
 * AttentionListModel, and attaches the view to the root layout with the model once the content
 * view is set. It then passes create, window-focus and destroy events on to the model and view.
 */
package com.eltator.ivwen.mpmine.friend.attention

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mpmine.R
import com.umeng.apm.monitor.GrowthEventTracker

class AttentionActivity : AbstractBaseActivity() {

    /**
     * Built with the activity as a property when the activity is constructed; it is attached in
     * setContentView and released in onDestroy.
     */
    private val mineAttentionView = MineAttentionView(this)
    var model = AttentionListModel()

    override fun getContentViewID(): Int {
        return R.layout.mine_activity_attention
    }


    override fun setContentView(view: View) {
        super.setContentView(view)

        mineAttentionView.setSourceKeyMap(sourceKeyMap)
        // The same model instance receives lifecycle calls in onCreate and onWindowFocusChanged,
        // so view and activity act on shared state.
        mineAttentionView.attachTo(view as ViewGroup?, model, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model gets the saved state before the view is told it has loaded.
        model.onHostCreate(this, savedInstanceState)
        mineAttentionView.onViewLoaded()

        //添加关注列表曝光统计
        GrowthEventTracker.a().a("column_follow_list", "show", JSONObject().apply {
            put("source", "mine")
        }.toJSONString())
    }

    override fun onDestroy() {
        super.onDestroy()
        mineAttentionView.release()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        model.onWindowFocusChanged(hasFocus)
    }

    override fun hideActionBar(): Boolean {
        return true
    }


}
