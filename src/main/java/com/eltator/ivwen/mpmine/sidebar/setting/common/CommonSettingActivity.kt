/*
 * Hosts the common settings screen. setContentView passes the inflated root to
 * MineCommonSettingModel along with a CommonSettingView. It then paints the window white, builds
 * the action bar and sets the model's recommend-feed flag from GlobalKvStore.a.b for key
 * MEIPIAN_RECOMMEND_FEED. The model also receives the host's create and destroy calls. On back,
 * the flag is checked against that key again, and MPRecommendState is posted only when they
 * differ.
 */
package com.eltator.ivwen.mpmine.sidebar.setting.common

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mpcommon.bean.eventbus.MPRecommendState
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.umeng.apm.monitor.GlobalKvStore
import org.greenrobot.eventbus.EventBus

class CommonSettingActivity : AbstractBaseActivity() {
    private var model = MineCommonSettingModel()

    override fun getContentViewID(): Int {
        return R.layout.mine_activity_common_setting
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        model.render(view as ViewGroup, CommonSettingView(this), false)

        window.decorView.setBackgroundColor(0xffffffff.toInt())
        // The back listener calls onBackPressed, so the action bar's back arrow also runs the
        // change check below.
        ActionBarController.factory.buildWithRightColor(this, R.id.v_actionbar_root, 0, View.OnClickListener { onBackPressed() }, "通用设置", null, 0, null, 0).inflate()
        model.setRecommendFeedEnabled(GlobalKvStore.a.b("MEIPIAN_RECOMMEND_FEED", true))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.onHostCreate()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Notify listeners when the recommend feed setting no longer matches the stored value
        if (model.isRecommendFeedEnabled() != GlobalKvStore.a.b("MEIPIAN_RECOMMEND_FEED", true)) {
            EventBus.getDefault().post(MPRecommendState())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        model.onHostDestroy()
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
