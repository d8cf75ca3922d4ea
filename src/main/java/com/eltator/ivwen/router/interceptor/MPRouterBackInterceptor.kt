/*
 * An ARouter interceptor that checks a route for a non-empty "back_router" extra with
 * "back_enable" not disabled. When both hold, it opens that back route first with no transition
 * and stops the original navigation. It then rebuilds the original route without "back_router".
 * Routes without extras or without a back route pass through unchanged.
 */
package com.eltator.ivwen.router.interceptor

import android.content.Context
import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.eltator.ivwen.router.RouterWrapper

/**
 * Opens the "back_router" route first, then re-opens the intercepted route without it.
 */
class MPRouterBackInterceptor : IInterceptor {
    override fun init(context: Context) {
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback) {
        if (postcard == null || postcard.extras == null) {
            callback.onContinue(postcard)
            return
        }

        val extras = postcard.extras

        val backRouter = extras.getString("back_router", "")
        // Missing or non-numeric values fall back to 1, so only a numeric value other than 1, such
        // as "0", disables the back route.
        val backEnable: Boolean = ((extras?.getString("back_enable", "1"))?.toIntOrNull() ?: 1) == 1

        if (TextUtils.isEmpty(backRouter) || !backEnable) {
            callback.onContinue(postcard)
            return
        }

        RouterWrapper.buildPostcard(backRouter)?.withTransition(0, 0)?.navigation()

        // The rebuilt postcard lacks "back_router", so when it reaches this interceptor again it
        // simply continues instead of looping.
        callback.onInterrupt(null)

        val keys = extras.keySet()

      val pc = RouterWrapper.buildPostcard(postcard.path)
        for (key in keys) {
            if (!TextUtils.equals(key, "back_router")) {
                // Every extra is copied back through getString, so the rebuilt route carries them
                // as string extras.
                pc?.withString(key, extras.getString(key))
            }
        }
        pc?.navigation()
    }
}
