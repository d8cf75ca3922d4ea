/*
 * Hosts the favorites screen in an activity: the base class receives the layout id, and onCreate
 * adds a MineFavoriteFragment into activity_layout, tints the status bar and inflates an action
 * bar whose click listener calls onBackPressed.
 */
package com.eltator.ivwen.mpmine.sidebar.favorite

import android.os.Bundle
import android.view.View
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.TypeMarker

@TypeMarker
class MineFavoriteActivity : AbstractBaseActivity() {

    override fun getContentViewID(): Int {
        return R.layout.mine_activity_mine_favorite
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adding only on a fresh start avoids a duplicate, since after recreation the fragment
        // manager restores the fragment it already holds under the simple-name tag.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.activity_layout,
                            MineFavoriteFragment.newInstance(bct.a().i(), sourceKeyMap),
                            MineFavoriteFragment::class.java.simpleName)
                    .commit()
        }
        setWindowStatusBarColor(R.color.activity_bg_white)
        ActionBarController.factory.buildWithRightColor(
            this,
            R.id.v_actionbar_root,
            0,
            View.OnClickListener {
                onBackPressed()
            },
            "",
            null,
            0,
            null,
            0
        )
            .inflate()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun hideActionBar() = true

}
