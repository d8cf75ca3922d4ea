/*
 * Gates an action on login: checkLogin either reports success at once, or records a click event
 * with the login type, opens the "/account/mainlogin" route for a result and maps that result onto
 * the callback. One lazily created instance holds a shared LoginListener list.
 */
package com.eltator.ivwen.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct

class MPLoginService {
    /**
     * Null listeners are ignored; adding the same listener twice keeps two entries, and each
     * removal drops only one.
     */
    val loginListeners = arrayListOf<LoginListener>()

    fun setLoginListener(listener: LoginListener?) {
        if (listener != null) {
            loginListeners.add(listener)
        }
    }

    fun removeLoginListener(listener: LoginListener?) {
        if (listener != null) {
            loginListeners.remove(listener)
        }
    }

    fun checkLogin(activity: Activity, loginType: Int, loginCallBack: LoginCallBack?) {
        // Already logged in: report success without opening the login page
        if (!bct.a().z()) {
            loginCallBack?.onSuccess()
            return
        }

        GrowthEventTracker.a().a("login", "login_click", JSONObject().apply {
            put("type", loginType)
        }.toJSONString())

        val arguments: Bundle = Bundle()
        arguments.putBoolean("newanim", true)
        // The same type JSON that was tracked is handed to the login route as growthLoginData.
        arguments.putString("growthLoginData", JSONObject().apply {
            put("type", loginType)
        }.toJSONString())
        RouterWrapper.startActivityForResult(activity, "/account/mainlogin", arguments, object : AvoidOnResultHelper.ResultCallback{
            override fun onResult(resultCode: Int, data: Intent?) {
                if (resultCode == Activity.RESULT_OK) {
                    // If onSuccess throws, the exception is printed and onFail follows, so one
                    // result can reach both methods.
                    try {
                        loginCallBack?.onSuccess()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        loginCallBack?.onFail()
                    }
                } else {
                    loginCallBack?.onFail()
                }
            }
        })

    }

    companion object {
        /**
         * Built on first access under a lock; every caller then shares this one listener list.
         */
        val instance: MPLoginService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MPLoginService()
        }
    }
}
