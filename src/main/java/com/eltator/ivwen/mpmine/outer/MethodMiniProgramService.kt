/*
 * Handles a routed method call by reading a mini program id and path from the postcard extras and
 * asking ShareManager to launch that program, logging each step. The launch result arrives in
 * WxLaunchCallback, where success is ignored.
 */
package com.eltator.ivwen.mpmine.outer

import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard
import com.eltator.ivwen.router.service.BaseMethodService
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.WxLaunchMiniListener
import com.umeng.apm.monitor.AppLog

class MethodMiniProgramService : BaseMethodService() {

    override fun go(postcard: Postcard) {
        AppLog.c("MethodMiniProgramService", "小程序方法执行")
        postcard.extras?.let { extras ->
            val miniProgramId = extras.getString("wx_miniprogram_id", "")
            val miniProgramPath = extras.getString("wx_miniprogram_path", "")
            // Both values are required; getString falls back to an empty string for absent keys,
            // so a missing id or path, or a null extras bundle, launches nothing.
            if (!TextUtils.isEmpty(miniProgramId) && !TextUtils.isEmpty(miniProgramPath)) {
                AppLog.c("MethodMiniProgramService:wx_miniprogram_id", miniProgramId)
                AppLog.c("MethodMiniProgramService:wx_miniprogram_path", miniProgramPath)
                ShareManager.getInstance().launchMiniProgram(
                    miniProgramId,
                    miniProgramPath,
                    WxLaunchCallback()
                )
            }
        }
    }

    private class WxLaunchCallback : WxLaunchMiniListener {
        override fun onSuccess(extraData: String) {
            //启动成功
        }

        override fun onError(code: Int) {
            // Only code 1006 is handled; every other error code passes silently.
            when (code) {
                1006 -> {
                    ErrorToast.showToastMessage("")
                }
            }
        }
    }

}
