/*
 * Works like StartActivityForResultCallback but also applies the stored enter and exit animations
 * to the launch. After the interceptors pass, it starts the postcard's destination for result on
 * the UI thread through AvoidOnResultHelper. An interrupted chain launches nothing, so the result
 * callback is never reached.
 */
package com.eltator.ivwen.router

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper

/**
 * 将拦截器和onActivityResult()合并
 */
class StartActivityForResultWithTransitionCallback : InterceptorCallback {
    private val bundle: Bundle?
    private val enterAnim: Int
    private val exitAnim: Int
    private val activity: Activity
    private val callback: AvoidOnResultHelper.ResultCallback?

    constructor(bundle: Bundle?, enterAnim: Int, exitAnim: Int, activity: Activity, callback: AvoidOnResultHelper.ResultCallback?) {
        this.bundle = bundle
        this.enterAnim = enterAnim
        this.exitAnim = exitAnim
        this.activity = activity
        this.callback = callback
    }

    override fun onContinue(postcard: Postcard) {
        activity.runOnUiThread {
            val intent = Intent(activity, postcard.getDestination())
            intent.putExtras(postcard.extras)

            AvoidOnResultHelper(activity).startForResult(intent, callback)
            // Called right after the start so that the given animations replace the default
            // transition for this launch.
            activity.overridePendingTransition(enterAnim, exitAnim)
        }
    }

    override fun onInterrupt(exception: Throwable?) {}

}
