/*
 * Gates an action behind login. handle runs the delegate at once when the stored account is not
 * the default user. Otherwise it opens a login screen from the current activity and reruns the
 * delegate after that screen returns RESULT_OK, if retry is set. The arguments arrive untyped and
 * fall back to defaults when their types don't match. Exceptions from the delegate and from
 * starting the screen are printed, not thrown.
 */
package com.eltator.mpfoundation.aop

import android.app.Activity
import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.GrowthEventTracker
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class LoginInterceptorHandler {
    companion object {
        @JvmStatic
        fun handle(retryObj: Any, loginTypeObj: Any, delegate: ContinueDelegate?) {
            // A retry value that is not a Boolean falls back to true, and a login type that is not
            // an Int falls back to 24, so a null or mistyped argument still proceeds.
            var retry = if (retryObj is Boolean) retryObj else true
            var loginType = if (loginTypeObj is Int) loginTypeObj else 24
            AppLog.g("ASM_AOP", "handler receive retry: ${retry}, loginType: ${loginType}")

            // For a logged-in user the delegate runs right away, and any exception it throws is
            // printed and swallowed.
            if (hasLoggedIn()) {
                try {
                    delegate?.onContinue()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                return
            }

            // With no current activity, no screen opens and the delegate is never called.
            ActivityHolder.ActivityStack.currentActivity?.let { activity ->
                gotoLogin(activity, retry, loginType, delegate)
            }
        }

        private fun gotoLogin(activity: Activity, retry: Boolean, loginType: Int, delegate: ContinueDelegate?) {
            val growthLoginData = JSONObject().apply {
                put("type", loginType)
            }
            // The click is tracked before the screen starts, so it is recorded even if the login
            // class fails to load.
            GrowthEventTracker.a().a(
                "login",
                "login_click",
                growthLoginData.toJSONString()
            )

            try {
                val intent = Intent(activity, Class.forName("com.eltator.mplogin.ui.MainLoginActivity")).apply {
                    putExtra("newanim", true)
                    putExtra("growthLoginData", growthLoginData.toJSONString())
                }
                // Only RESULT_OK results pass the filter, so a cancelled login ends without
                // calling the delegate.
                AvoidOnResultHelper(activity).startForResult(intent)
                    .filter { activityResultInfo -> activityResultInfo.resultCode == Activity.RESULT_OK }
                    .subscribe(object : Observer<ActivityResult> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(activityResultInfo: ActivityResult) {
                            try {
                                // With retry false, a successful login does not rerun the
                                // delegate.
                                if (retry) {
                                    delegate?.onContinue()
                                }
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                        }
                        override fun onComplete() {}
                    })

            } catch (e: ClassNotFoundException) {
                // If the login activity class cannot be loaded, the error is printed and the
                // delegate is not run.
                e.printStackTrace()
            }
        }

        /**
         * Logged in here means the stored account is anything but the default user.
         */
        private fun hasLoggedIn(): Boolean {
            return !AccountSpUtils.getInstance().isDefaultUser()
        }
    }
}
