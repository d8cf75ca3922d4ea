package com.eltator.ivwen.home.ui

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.router.service.ContextService
import com.umeng.apm.monitor.a

/**
 * /js/showCourseCer: the course certificate page (课程中心的证书页) shows its certificate card's share board, the course
 * card's (HomeLivingControllerService: title, img_download_url, uri); the page hears where a share went.
 */
class JsCourseCrService : BaseBridgeService() {

    override fun go(
        plugin: BridgeCompatPlugin,
        path: String,
        params: Map<String, Any>?,
        callback: CallBackFunction?
    ) {
        val mContext = this.mContext
        val activity: Activity? = if (mContext is Activity) {
            mContext
        } else {
            (ARouter.getInstance().build("/foundation/context").navigation() as ContextService).topActivity
        }
        if (activity !is FragmentActivity || params == null) return
        HomeLivingControllerService.share(activity, JSONObject(params)) { shareData ->
            callback?.onCallBack(a("action" to "onShareSuccess", "platform" to shareData.medium).toJSONString())
        }
    }
}
