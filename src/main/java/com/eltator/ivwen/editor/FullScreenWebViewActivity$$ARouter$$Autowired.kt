/*
 * Copies the launching intent's "url" string extra onto FullScreenWebViewActivity.url when ARouter
 * injects that activity.
 */
package com.eltator.ivwen.editor

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills the activity's routed fields from its launching intent.
 */
class `FullScreenWebViewActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        target as FullScreenWebViewActivity
        // A missing extra leaves url untouched, so the lateinit property stays unset.
        target.intent.getStringExtra("url")?.let { target.url = it }
    }

}
