/*
 * Bridge handler that answers with the user info from the /js/getUserInfo bridge service, sending
 * a guest through MainLoginActivity first. A logged-in user is answered at once. Otherwise it
 * finds an activity and starts the login screen for a result through AvoidOnResultHelper. Only
 * after a RESULT_OK result does it call the same service with the original arguments.
 */
package com.eltator.ivwen.mpcommon

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.mine.MPUserService
import com.eltator.ivwen.router.service.ContextService
import com.eltator.mplogin.ui.MainLoginActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class JsUserLoginService: BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, map: Map<String, Any>?, callback: CallBackFunction?) {
        // The delegate is looked up before the branch, so both the immediate path and the
        // post-login path use the same instance.
        val service = ARouter.getInstance().build("/js/getUserInfo").navigation() as BaseBridgeService
        if (MPUserService.hasLoggedIn()) {
            service.go(plugin, path, map, callback)
        } else {
            // The bridge's own context is used when it is an Activity; otherwise the top activity
            // from the context service is used.
            val activity =
                if (mContext is Activity) mContext as? Activity
                else (ARouter.getInstance().build("/foundation/context").navigation() as ContextService).topActivity
            // When no activity is available, the request is dropped and the callback is never
            // answered.
            if (activity != null) {
                // The login type defaults to 40 unless the script supplies "loginType".
                var loginType = 40
                if (map != null && map.containsKey("loginType")) {
                    loginType = map["loginType"] as Int
                }
                AvoidOnResultHelper(activity).startForResult(
                    Intent(activity, MainLoginActivity::class.java).apply {
                        putExtra("newanim", true)
                        // The login type travels as {"type": loginType} JSON in the
                        // growthLoginData extra.
                        val growthJson = JSONObject()
                        growthJson["type"] = loginType
                        putExtra("growthLoginData", growthJson.toJSONString())
                    }
                ).filter {
                    // Results other than RESULT_OK are filtered out, so onNext never runs and the
                    // callback gets no answer.
                    it.resultCode == Activity.RESULT_OK
                }.subscribe(object : Observer<ActivityResult> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    // Login succeeded: answer with the user info
                    override fun onNext(t: ActivityResult) {
                        service.go(plugin, path, map, callback)
                    }

                    // Errors are only printed, and the callback receives nothing.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
            }
        }
    }
}
