/*
 * Shows the settings screen, either as a Flutter page or as a native one. When
 * MPFlutterFragmentActivity.maybeSwitchToFlutter() returns true, it launches a new-engine Flutter
 * activity at route /app/setting and finishes. Otherwise it renders MineSettingModel through a
 * SettingBinder and forwards onCreate, onResume and onDestroy to the model's load, onResume and
 * dispose.
 */
package com.eltator.ivwen.mpmine.sidebar.setting.app

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mpflutter.MPFlutterFragmentActivity
import com.eltator.ivwen.mpmine.R

class SettingActivity : AbstractBaseActivity() {
    private var model = MineSettingModel()

    override fun getContentViewID(): Int {
        return R.layout.mine_activity_setting
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // The model is bound each time setContentView(View) runs, and the cast requires the
        // layout's root view to be a ViewGroup.
        model.render(view as ViewGroup, SettingBinder(this@SettingActivity), false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The Flutter settings page replaces this screen when it is enabled
        if (MPFlutterFragmentActivity.maybeSwitchToFlutter()) {
            super.onCreate(savedInstanceState)
            // The new activity is started before finish(), so the Flutter page takes this screen's
            // place in the back stack.
            startActivity(MPFlutterFragmentActivity.withMPNewEngine().initialRoute("/app/setting").build(this))
            finish()
            // Returning here skips model.load() for this screen.
            return
        }
        super.onCreate(savedInstanceState)
        model.load()
    }

    override fun onResume() {
        super.onResume()
        model.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        model.dispose()
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
