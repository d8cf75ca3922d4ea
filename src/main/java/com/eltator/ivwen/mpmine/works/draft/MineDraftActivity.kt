/*
 * Shows the user's draft articles on their own page by placing a MineArticleListFragment in
 * v_framelayout under a custom action bar with a close button. Going back logs a tracking event,
 * and closing the page plays a bottom exit animation.
 */
package com.eltator.ivwen.mpmine.works.draft

import android.os.Bundle
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.works.all.MineArticleListFragment
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.umeng.apm.monitor.GrowthEventTracker

class MineDraftActivity : AbstractBaseActivity() {

    override fun getContentViewID(): Int {
        return R.layout.mine_activity_mine_draft
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are optional: a missing analytics value becomes an empty string and a
        // missing no_jump_follow flag becomes false.
        val mainPageDeputy = intent.getStringExtra("analytics_mainpage") ?: ""// 数据上报字段
        val noFollow = intent.getBooleanExtra("no_jump_follow", false)
        val fragment = MineArticleListFragment.newInstance(0, true, mainPageDeputy, noFollow)
        supportFragmentManager.beginTransaction()
            .add(R.id.v_framelayout, fragment)
            .show(fragment)
            .commit()
        ActionBarController.buildWithRightColor(
            this,
            R.id.v_actionbar_root,
            R.mipmap.nav_icon_close, { onBackPressed() },
            "草稿箱",
            null, 0, null,0
        ).inflate()
    }

    override fun finish() {
        super.finish()
        // An enter animation of 0 means none for the page revealed below, while this page leaves
        // with popwindow_bottom_out.
        overridePendingTransition(0, com.eltator.mpfoundation.R.anim.popwindow_bottom_out)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The event is sent after super has finished the page, and it is still logged on the way
        // out.
        GrowthEventTracker.a().a("draft", "return_click")
    }

    override fun hideActionBar(): Boolean {
        return true
    }

}
