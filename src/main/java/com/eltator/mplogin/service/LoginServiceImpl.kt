/*
 * Opens the account login page whenever the stored account is the default user, and reports
 * whether it did so. Both checkLoginState overloads ask AccountSpUtils for the current account and
 * hand a type to gotoLoginWithGrowth. That method wraps the type in JSON, and gotoLogin routes to
 * "/account/mainlogin" with the JSON as a string extra.
 */
package com.eltator.mplogin.service

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.service.ContextService
import com.eltator.ivwen.service.ILoginService
import com.eltator.mplogin.R
import com.umeng.apm.monitor.AccountSpUtils

class LoginServiceImpl : ILoginService {

    /**
     * Builds a one-key object, so type 5 becomes {"type":5}, passed on as the growthLoginData
     * extra.
     */
    override fun gotoLoginWithGrowth(loginType: Int) {
        val jsonObject = JSONObject()
        jsonObject.put("type", loginType)
        gotoLogin(jsonObject)
    }

    /**
     * Returns true only when a login page was opened, using a fixed type; the activity argument is
     * not read.
     */
    override fun checkLoginState(activity: Activity): Boolean {
        val ap = AccountSpUtils.getInstance()
        if(ap.isDefaultUser()){
            gotoLoginWithGrowth(28)
            return true
        }
        return false
    }

    /**
     * Same check, but forwards the caller's own type.
     */
    override fun checkLoginState(activity: Activity, loginType: Int): Boolean {
        val ap = AccountSpUtils.getInstance()
        if(ap.isDefaultUser()){
            gotoLoginWithGrowth(loginType)
            return true
        }
        return false
    }

    fun gotoLogin(jsonObject:JSONObject){
        try{
            // Looks up the context service so navigation can start from the current top activity
            // when one exists.
            val instance = ARouter.getInstance().build("/foundation/context").navigation()
            if(instance != null && instance is ContextService){
                if(instance.topActivity != null){
                    ARouter.getInstance().build("/account/mainlogin")
                            .withTransition(R.anim.popwindow_bottom_enter, R.anim.selectposition_alpha)
                            .withString("growthLoginData", jsonObject.toJSONString())
                            .navigation(instance.topActivity as Context)
                }else{
                    ARouter.getInstance().build("/account/mainlogin")
                            .withTransition(R.anim.popwindow_bottom_enter, R.anim.selectposition_alpha)
                            .withString("growthLoginData", jsonObject.toJSONString())
                            .navigation()
                }
            }else{
                ARouter.getInstance().build("/account/mainlogin")
                        .withTransition(R.anim.popwindow_bottom_enter, R.anim.selectposition_alpha)
                        .withString("growthLoginData", jsonObject.toJSONString())
                        .navigation()
            }
        }catch (e:Exception){
            // Any exception falls back to context-free navigation, so the login page is still
            // requested.
            ARouter.getInstance().build("/account/mainlogin")
                    .withTransition(R.anim.popwindow_bottom_enter, R.anim.selectposition_alpha)
                    .withString("growthLoginData", jsonObject.toJSONString())
                    .navigation()
        }
    }
}
