package com.eltator.ivwen.mpmine.sidebar.setting.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.mine.MPUserService
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.tools.UrlUtils
import com.eltator.mpui.meipianDialog.MeipianDialog

/**
 * The settings page: one entry per settings screen (account security, general, privacy,
 * blacklist, help, about) and, for a signed-in user, the logout button.
 */
class SettingBinder(activity: FragmentActivity) : AbstractView<MineSettingModel>(activity), View.OnClickListener {

    private lateinit var vLogout: View

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        container.findViewById<View>(R.id.v_back).setOnClickListener { activity.onBackPressed() }
        for (id in intArrayOf(R.id.v_account_safe, R.id.v_common, R.id.v_privacy, R.id.v_blacklist, R.id.v_help, R.id.v_about)) {
            container.findViewById<View>(id).setOnClickListener(this)
        }
        vLogout = container.findViewById(R.id.v_logout)
        vLogout.setOnClickListener(this)
        return container
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        if (propertyName == "mine:setting:load") {
            vLogout.visibility = if (model.signedIn) View.VISIBLE else View.GONE
        }
    }

    override fun onClick(v: View?) {
        val path = when (v?.id) {
            R.id.v_account_safe -> "/mine/account/safe"
            R.id.v_common -> "/mine/setting/common"
            R.id.v_privacy -> "/mine/setting/privacy"
            R.id.v_blacklist -> "/mine/blacklist"
            R.id.v_help -> {
                // the help screen shows the page its url extra names, and closes without one
                ARouter.getInstance().build("/mine/setting/faq").withString("url", UrlUtils.faqUrl).navigation(activity)
                return
            }
            R.id.v_about -> "/mine/setting/about"
            R.id.v_logout -> {
                MeipianDialog.showAlert(activity, "确定退出登录吗？") {
                    MPUserService.onLogout()
                    ARouter.getInstance().build("/user/logout").navigation(activity)
                    activity.finish()
                }
                return
            }
            else -> return
        }
        ARouter.getInstance().build(path).navigation(activity)
    }
}
