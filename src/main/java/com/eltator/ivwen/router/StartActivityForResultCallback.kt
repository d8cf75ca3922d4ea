/*
 * Carries a launch request through ARouter's interceptor chain. Once the interceptors let the
 * postcard through, it builds an intent to the resolved class with the postcard's extras and
 * starts it for result through AvoidOnResultHelper, which hands the result to the stored callback.
 * An interrupted chain starts nothing and never calls the callback.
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
class StartActivityForResultCallback : InterceptorCallback {
    private val bundle: Bundle?
    private val activity: Activity
    private val callback: AvoidOnResultHelper.ResultCallback?

    constructor(bundle: Bundle?, activity: Activity, callback: AvoidOnResultHelper.ResultCallback?) {
        this.bundle = bundle
        this.activity = activity
        this.callback = callback
    }

    override fun onContinue(postcard: Postcard) {
        // Switches to the UI thread before starting the screen, because the interceptor service
        // may call back from a worker thread.
        activity.runOnUiThread {
            val intent = Intent(activity, postcard.getDestination())
            intent.putExtras(postcard.extras)

            AvoidOnResultHelper(activity).startForResult(intent, callback)
        }
    }

    override fun onInterrupt(exception: Throwable?) {}

}
