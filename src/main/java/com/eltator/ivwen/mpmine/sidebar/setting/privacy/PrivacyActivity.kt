/*
 * Hosts the privacy settings screen. It pairs PrivacyModel with a PrivacySettingsView, which is
 * built in setContentView and kept in a field so onResume can pass the resume on to it. The model
 * gets the host's create and destroy calls. On back, its recommend-feed flag is checked against
 * GlobalKvStore.a.b for the same key, and MPRecommendState is posted only when they differ.
 */
package com.eltator.ivwen.mpmine.sidebar.setting.privacy

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mpcommon.bean.eventbus.MPRecommendState
import com.eltator.ivwen.mpmine.R
import com.umeng.apm.monitor.GlobalKvStore
import org.greenrobot.eventbus.EventBus

class PrivacyActivity : AbstractBaseActivity() {
    lateinit var privacyView: PrivacySettingsView
    var model = PrivacyModel()

    override fun getContentViewID(): Int {
        return R.layout.mine_activity_privacy
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // onResume needs setContentView to have run first, because this lateinit field is unset
        // until this line runs.
        privacyView = PrivacySettingsView(this)
        model.render(view as ViewGroup, privacyView, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.onHostCreate()
    }

    override fun onResume() {
        super.onResume()
        privacyView?.onHostResume(this)
    }

    override fun onBackPressed() {
        // Notify listeners when the recommend feed setting no longer matches the stored value
        if (model.isRecommendFeedEnabled() != GlobalKvStore.a.b("MEIPIAN_RECOMMEND_FEED", true)) {
            EventBus.getDefault().post(MPRecommendState())
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        model.onHostDestroy()
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
