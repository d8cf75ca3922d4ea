/*
 * Shows a login prompt on the retry view or hides the view, depending on the result of
 * account.z(); tapping the prompt button asks the LoginService to check login state for the
 * hosting activity.
 */
package com.eltator.ivwen.mpmine.page

import android.view.View
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.service.LoginService
import com.eltator.mpui.retryview.RetryView
import com.umeng.apm.monitor.bct

class MineRewardLoginRetryAction(private val mpView: MPView) : Function1<RetryView, Unit> {

    override fun invoke(retryView: RetryView) {
        val account = bct.a()

        val islogin = !account.z()

        // The prompt appears only when z() returns true, because islogin holds its negation.
        if (!islogin) {
            retryView.visibility = View.VISIBLE
            retryView.showError(
                R.drawable.default_notice_empty,
                "未登录无法查看消息哦",
                "点击登录",
                View.OnClickListener { _ ->
                    ServiceManager.requiredGet(LoginService::class.java).checkLoginState(mpView.activity)
                }
            );
        } else {
            retryView.visibility = View.GONE
        }
    }
}
