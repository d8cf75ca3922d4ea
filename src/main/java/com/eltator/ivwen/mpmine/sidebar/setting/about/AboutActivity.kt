/*
 * Shows the About page either as a Flutter route or as a native screen. onCreate first asks
 * MPFlutterFragmentActivity whether to switch. If so, it starts a Flutter activity at
 * "/mine/setting/about" and finishes itself. Otherwise it inflates an action bar whose back button
 * calls onBackPressed, then starts the model, which setContentView has bound to a fresh AboutView.
 */
package com.eltator.ivwen.mpmine.sidebar.setting.about

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mpflutter.MPFlutterFragmentActivity
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mvvm2.ui.ActionBarController

class AboutActivity : AbstractBaseActivity() {
    private var model = AboutModel()

    override fun getContentViewID(): Int {
        return R.layout.mine_activity_about
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // The AboutView is not stored by the activity; the model is the only thing given it here.
        model.render(view as ViewGroup, AboutView(this), false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Open the Flutter version of the page instead when it is enabled
        if (MPFlutterFragmentActivity.maybeSwitchToFlutter()) {
            MPFlutterFragmentActivity.withMPNewEngine().initialRoute("/mine/setting/about").build(this).run {
                startActivity(this)
            }
            // The base onCreate still runs, as the framework requires. Finishing and returning
            // here skips the action bar and model setup below.
            super.onCreate(savedInstanceState)
            finish()
            return
        }
        super.onCreate(savedInstanceState)
        window.decorView.setBackgroundColor(Color.WHITE)
        ActionBarController.factory.buildWithRightColor(
            this,
            R.id.v_actionbar_root,
            0,
            View.OnClickListener { this.onBackPressed() },
            "关于墨页",
            null,
            0,
            null,
            0
        ).inflate()
        model.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This also runs after the Flutter path's finish, where model.onResume was never called.
        model.onDestroy()
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
