/*
 * Activity that, on creation, hands itself to the GTServiceManager singleton so the push SDK's
 * service processes its callbacks.
 */
package com.eltator.ivwen.push

import android.app.Activity
import android.os.Bundle
import com.igexin.sdk.GTServiceManager

/**
 * 个推SDK使用的 Activity
 */
class GetuiPushActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //使用Service统一处理Activity回调
        GTServiceManager.getInstance().onActivityCreate(this)
    }
}
